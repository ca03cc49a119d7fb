/*
 * Guards changes of the global blink-frequency list preference. Ordinary entries pass through and
 * the framework stores them, with a toast for 0 on devices AppHelper's check picks out. The custom
 * entry is refused at first and opens a dialog that edits two integer preferences; only that
 * dialog's OK puts the custom entry into the held ListPreference.
 */
package x;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cydero.R;

import app.core.PrefKeys;

/**
 * GLOBAL_BLINKFREQUENCY: a list value in ms is stored as it is; the custom entry (170786) opens the
 * on/off dialog instead, whose OK stores blinkfrequency_on/off and then the list value.
 */
public class GlobalBlinkFrequencyChangeListener implements Preference.OnPreferenceChangeListener {

    private final Activity activity;
    private final ListPreference preference;

    public GlobalBlinkFrequencyChangeListener(Activity activity, ListPreference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        // The values are compared as strings, since list values arrive as String. Returning false
        // keeps the old value until the dialog's OK stores the custom one.
        if (AppHelper.isEqual(newValue, String.valueOf(PrefKeys.CUSTOM_FREQUENCY))) {
            showCustomBlinkDialog();
            return false;
        }
        // Every other value must be an integer string, because parseInt throws otherwise. A 0 gets
        // the warning but is still stored.
        if (Integer.parseInt((String) newValue) == 0 && AppHelper.isNexus5Device()) {
            Toast.makeText(activity, R.string.nexus5_warning, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * Edits the global on and off times; Cancel, or a field that is no number, stores nothing.
     */
    private void showCustomBlinkDialog() {
        View view = activity.getLayoutInflater().inflate(R.layout.preferencecustomled, null);
        final EditText onTime = view.findViewById(R.id.editTextLEDOn);
        // Both fields are prefilled with the stored times, 1000 each when none was set.
        onTime.setText(String.valueOf(AppHelper.getIntPref(activity, "blinkfrequency_on", 1000)));
        final EditText offTime = view.findViewById(R.id.editTextLEDOff);
        offTime.setText(String.valueOf(AppHelper.getIntPref(activity, "blinkfrequency_off", 1000)));

        new AlertDialog.Builder(activity)
                .setTitle(R.string.custom_blink_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Both fields are parsed before anything is written, so an invalid off time
                    // also leaves the stored on time untouched.
                    try {
                        int on = Integer.parseInt(onTime.getText().toString());
                        int off = Integer.parseInt(offTime.getText().toString());
                        AppHelper.setIntPref(activity, "blinkfrequency_on", on);
                        AppHelper.setIntPref(activity, "blinkfrequency_off", off);
                        // setValue does not call this listener again
                        preference.setValue(String.valueOf(PrefKeys.CUSTOM_FREQUENCY));
                    } catch (NumberFormatException e) {
                        Toast.makeText(activity, R.string.invalid_value, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }
}
