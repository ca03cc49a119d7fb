/*
 * Checks changes of a switch preference: only Boolean values are accepted, and the warning appears
 * only when the switch is turned on.
 */
package x;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;

import com.cydero.R;

/**
 * USE_SCREEN_LED_KEY: switching it on shows a warning that is closed with OK; any boolean is
 * stored.
 */
public class ScreenLedToggleListener implements Preference.OnPreferenceChangeListener {

    private final Activity activity;

    public ScreenLedToggleListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!(newValue instanceof Boolean)) {
            // A value of any other type is refused and not stored.
            return false;
        }
        if ((Boolean) newValue) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.screen_led_warning)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
        }
        // Returns without waiting for the dialog, so the value is stored while the warning is
        // still open.
        return true;
    }
}
