package x;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydero.activity.CydeRoNightModePreferenceActivity;

/**
 * The hub's night-mode row.
 */
public class NightModeClickListener implements View.OnClickListener {

    private final Activity activity;

    public NightModeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, CydeRoNightModePreferenceActivity.class));
    }
}
