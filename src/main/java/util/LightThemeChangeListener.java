/*
 * When the light-theme switch changes, sets the flag that makes the main screen rebuild and
 * accepts the new value; screens read that value the next time they apply their theme.
 */
package util;

import android.app.Activity;
import android.preference.Preference;

import x.AppHelper;

/**
 * CYDERO_LIGHT_THEME_KEY: the screens take the theme when they open next; the main screen is
 * marked to be rebuilt (UPDATE_UI).
 */
public class LightThemeChangeListener implements Preference.OnPreferenceChangeListener {

    private final Activity activity;

    public LightThemeChangeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AppHelper.refreshAfterChange(activity);
        return true;
    }
}
