package app.core;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

/**
 * Saves the smart-notification filter that the LED tab's text row was given.
 */
public class SmartNotificationListener implements Preference.OnPreferenceChangeListener {

    private final LedSettingsFragment fragment;
    private final EditTextPreference pref;

    public SmartNotificationListener(LedSettingsFragment fragment, EditTextPreference pref) {
        this.fragment = fragment;
        this.pref = pref;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return LedSettingsFragment.invokeSaveSmartNotificationFilter(fragment, pref, preference, newValue);
    }
}
