/*
 * Routes a night-mode day switch through the screen's dialog. Every change request is refused
 * here, and the activity receives the switch and its day so that the dialog can set the check
 * itself.
 */
package x;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.cydero.activity.CydeRoNightModePreferenceActivity;

/**
 * A tap on a day's switch opens its dialog instead of toggling it: Activate checks it,
 * Deactivate unchecks it, Back leaves it as it was.
 */
public class NightModeToggleListener implements Preference.OnPreferenceChangeListener {

    private final CydeRoNightModePreferenceActivity activity;
    private final CheckBoxPreference preference;
    private final NightModeDay day;

    public NightModeToggleListener(CydeRoNightModePreferenceActivity activity, CheckBoxPreference preference, NightModeDay day) {
        this.activity = activity;
        this.preference = preference;
        this.day = day;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        activity.showNightModeDialog(preference, day, activity);
        // Returning false stops the tap from toggling the switch.
        return false;
    }
}
