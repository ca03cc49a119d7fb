/*
 * Opens a colour picker seeded with AppHelper's current text colour and writes the chosen colour
 * as an int preference. The Preference object itself is not updated.
 */
package x;

import android.app.Activity;
import android.preference.Preference;

import com.cydero.R;

/**
 * TEXT_COLOR_KEY: the picker writes the chosen colour straight to the preferences.
 */
public class TextColorClickListener implements Preference.OnPreferenceClickListener {

    private final Activity activity;

    public TextColorClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ColorPickerDialog picker = new ColorPickerDialog(activity, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                AppHelper.setIntPref(activity, "TEXT_COLOR_KEY", color);
            }
        }, AppHelper.getTextColor(activity));
        picker.setTitle(R.string.user_defined_color);
        picker.show();
        // True marks the click as handled.
        return true;
    }
}
