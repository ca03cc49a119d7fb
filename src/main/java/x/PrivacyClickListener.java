/*
 * Shows a new dialog on every tap, with only an OK button that closes it. Nothing is stored, and
 * no state is kept besides the activity the dialog is built on.
 */
package x;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.cydero.R;

/**
 * The hub's privacy row: shows the privacy policy (privacy_policy_text).
 */
public class PrivacyClickListener implements View.OnClickListener {

    private final Activity activity;

    public PrivacyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy)
                .setMessage(R.string.privacy_policy_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
