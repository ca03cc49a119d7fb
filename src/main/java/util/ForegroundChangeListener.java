/*
 * Restarts the main service whenever the foreground switch changes. On switching it on, it also
 * shows a dialog about the permanent icon that only its OK button closes.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;

import com.cydero.R;
import com.cydero.service.CydeRoMainService;

/**
 * RUN_IN_FOREGROUND_KEY: (re)starts the service; switching on warns of the permanent icon.
 */
public class ForegroundChangeListener implements Preference.OnPreferenceChangeListener {

    private final Activity activity;

    public ForegroundChangeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // This runs before the value check, so even a rejected value restarts the service.
        activity.startService(new Intent(activity, CydeRoMainService.class));
        if (!(newValue instanceof Boolean)) {
            // Returning false leaves the stored value unchanged, so only a Boolean is accepted.
            return false;
        }
        if ((Boolean) newValue) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.permanent_icon_warning)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
        }
        return true;
    }
}
