package x;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydero.activity.CydeRoCommonSettingsActivity;

/**
 * The hub's global settings row.
 */
public class CommonSettingsClickListener implements View.OnClickListener {

    private final Activity activity;

    public CommonSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, CydeRoCommonSettingsActivity.class));
    }
}
