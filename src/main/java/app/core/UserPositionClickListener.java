package app.core;

import androidx.preference.Preference;

/**
 * Opens the screen where the source's LED is placed and sized.
 */
public class UserPositionClickListener implements Preference.OnPreferenceClickListener {

    private final LedSettingsFragment fragment;

    public UserPositionClickListener(LedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return LedSettingsFragment.invokeOpenCustomizationScreen(fragment, preference);
    }
}
