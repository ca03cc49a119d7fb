package x;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydero.activity.HelpActivity;

/**
 * The hub's help row.
 */
public class InfoClickListener implements View.OnClickListener {

    private final Activity activity;

    public InfoClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }
}
