/*
 * Binds the screen-opening row to CydeRoNightModePreferenceActivity, which a tap starts from the
 * given activity.
 */
package x;

import android.app.Activity;

import com.cydero.activity.CydeRoNightModePreferenceActivity;

/**
 * The hub's night-mode row.
 */
public class NightModeClickListener extends ScreenClickListener {

    public NightModeClickListener(Activity activity) {
        super(activity, CydeRoNightModePreferenceActivity.class);
    }
}
