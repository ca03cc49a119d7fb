package x;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydero.activity.CydeRoScreenLEDSettingsActivity;

/**
 * The hub's screen-LED row.
 */
public class ScreenLedClickListener implements View.OnClickListener {

    private final Activity activity;

    public ScreenLedClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, CydeRoScreenLEDSettingsActivity.class));
    }
}
