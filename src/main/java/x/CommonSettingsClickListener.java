/*
 * Binds the hub row to CydeRoCommonSettingsActivity; ScreenClickListener does the opening.
 */
package x;

import android.app.Activity;

import com.cydero.activity.CydeRoCommonSettingsActivity;

/**
 * The hub's global settings row.
 */
public class CommonSettingsClickListener extends ScreenClickListener {

    public CommonSettingsClickListener(Activity activity) {
        super(activity, CydeRoCommonSettingsActivity.class);
    }
}
