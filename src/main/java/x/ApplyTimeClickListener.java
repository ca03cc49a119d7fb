/*
 * Opens the activity's night-mode dialog with a null day preference and the first entry of
 * nightModeDays as starting values, passing the activity as the third argument.
 */
package x;

import android.preference.Preference;

import com.cydero.activity.CydeRoNightModePreferenceActivity;

/**
 * "Same time for all days": the night-mode dialog without a day's switch, seeded with Monday's
 * times; Activate writes the times to every day.
 */
public class ApplyTimeClickListener implements Preference.OnPreferenceClickListener {

    private final CydeRoNightModePreferenceActivity activity;

    public ApplyTimeClickListener(CydeRoNightModePreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showNightModeDialog(null, activity.nightModeDays.get(0), activity);
        // Returning true marks the click as consumed.
        return true;
    }
}
