/*
 * A dialog button handler that unchecks the given day's checkbox, if there is one, and then
 * dismisses the dialog.
 */
package x;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.cydero.activity.CydeRoNightModePreferenceActivity;

/**
 * Deactivate: unchecks the day's switch and keeps its times; without a switch it only closes.
 */
public class DeactivateNightModeListener implements DialogInterface.OnClickListener {

    private final CheckBoxPreference preference;

    public DeactivateNightModeListener(CydeRoNightModePreferenceActivity activity, CheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (preference != null) {
            // setChecked also persists the value through the preference, so the day stays off
            // after the dialog closes.
            preference.setChecked(false);
        }
        // Together with the check above, this lets the handler run with either argument null.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
