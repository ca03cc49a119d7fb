/*
 * When the help screen's button is tapped, starts a mail compose screen with the app's name as the
 * subject. A mailto: link with no address limits the choice to mail apps.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cydero.R;

import x.AppHelper;

/**
 * The help screen's floating button: a feedback mail, the app's name as its subject (the sources
 * name no address, so the user fills it in).
 */
public class FloatButtonClickListener implements View.OnClickListener {

    private final Activity activity;

    public FloatButtonClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name)));
        } catch (ActivityNotFoundException e) {
            // With no mail app the tap does nothing visible; the failure is logged only when the
            // debug log is on.
            AppHelper.logIfDebugEnabled(activity, "No mail app");
        }
    }
}
