/*
 * Binds the screen-opening row to CydeRoScreenLEDSettingsActivity, which a tap starts from the
 * given activity.
 */
package x;

import android.app.Activity;

import com.cydero.activity.CydeRoScreenLEDSettingsActivity;

/**
 * The hub's screen-LED row.
 */
public class ScreenLedClickListener extends ScreenClickListener {

    public ScreenLedClickListener(Activity activity) {
        super(activity, CydeRoScreenLEDSettingsActivity.class);
    }
}
