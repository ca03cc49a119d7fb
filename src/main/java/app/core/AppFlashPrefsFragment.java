/*
 * Shows and edits the flashlight settings for one app: whether its custom flash is on, how many
 * times it repeats and the interval between repeats, all keyed by the package name of the AppInfo
 * passed in the arguments. onCreateView loads each stored value into its preference and installs
 * listeners that write user changes back through AppHelper, under PrefKeys keys built from that
 * package name. Turning the flash on first checks the camera permission. While the fragment is
 * active, any shared-preference change calls CydeRoMainService.stopAllPlayers.
 */
package app.core;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import com.cydero.R;
import com.cydero.service.CydeRoMainService;
import x.AppHelper;

public class AppFlashPrefsFragment extends PreferenceFragmentCompat {

    public AppInfo appInfo;

    /**
     * Reacts to every key alike; it is registered in onCreateView and onResume and unregistered in
     * onPause, onStop and onDestroy.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            CydeRoMainService.stopAllPlayers();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments must hold an AppInfo under this key, or the first read of packageName
        // below throws a NullPointerException.
        appInfo = (AppInfo) getArguments().getSerializable("APP_INFO_GUI_KEY");

        // findPreference finds this only because onCreatePreferences has already inflated the XML
        // during onCreate; a key missing from the XML gives null.
        SwitchPreferenceCompat enabledPref = findPreference("CUSTOM_FLASH_LIGHT_ENABLED_KEY");
        enabledPref.setChecked(PrefKeys.isCustomFlashLightEnabled(appInfo.packageName, getContext()));
        enabledPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean enabled = (boolean) newValue;

                // Returning false leaves the switch off and stores nothing, so after granting the
                // camera permission the user has to switch it on again.
                if (enabled
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            0);
                    return false;
                }

                AppHelper.setBooleanPref(getContext(),
                        PrefKeys.customFlashLightEnabledKey(getAppInfo(AppFlashPrefsFragment.this).packageName), enabled);
                return true;
            }
        });

        ListPreference numberOfBlinks = findPreference(
                "CUSTOM_NOTIFICATION_REPEAT_FLASH_LIGHT_COUNT_KEY");
        // ListPreference holds strings, so the stored int goes in through String.valueOf and comes
        // back through Integer.parseInt; a stored 3 shows as "3", and each entry value in the XML
        // must parse as an int.
        numberOfBlinks.setValue(String.valueOf(PrefKeys.getRepeatFlashLightCount(appInfo.packageName, getContext())));
        numberOfBlinks.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppHelper.setIntPref(getContext(),
                        PrefKeys.repeatFlashLightCountKey(getAppInfo(AppFlashPrefsFragment.this).packageName),
                        Integer.parseInt((String) newValue));
                return true;
            }
        });

        ListPreference intervalDuration = findPreference(
                "CUSTOM_NOTIFICATION_REPEAT_INTERVAL_FLASH_LIGHT_KEY");
        intervalDuration.setValue(String.valueOf(PrefKeys.getRepeatIntervalFlashLight(appInfo.packageName, getContext())));
        intervalDuration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppHelper.setIntPref(getContext(),
                        PrefKeys.repeatIntervalFlashLightKey(getAppInfo(AppFlashPrefsFragment.this).packageName),
                        Integer.parseInt((String) newValue));
                return true;
            }
        });

        // Done after the three preferences are filled, so the helper sees the fragment with its
        // values loaded.
        LedSettingsHelper.setupFragment(this);

        AppHelper.getPreferences(getContext())
                .registerOnSharedPreferenceChangeListener(prefsListener);

        AppHelper.onPreferencesAttached(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {

        AppHelper.getPreferences(getContext())
                .unregisterOnSharedPreferenceChangeListener(prefsListener);

        super.onDestroy();
    }

    @Override
    public void onPause() {

        AppHelper.getPreferences(getContext())
                .unregisterOnSharedPreferenceChangeListener(prefsListener);

        super.onPause();
    }

    @Override
    public void onResume() {

        AppHelper.getPreferences(getContext())
                .registerOnSharedPreferenceChangeListener(prefsListener);

        super.onResume();
    }

    @Override
    public void onStop() {

        AppHelper.getPreferences(getContext())
                .unregisterOnSharedPreferenceChangeListener(prefsListener);

        super.onStop();
    }

    /**
     * Lets the anonymous listeners read appInfo through the enclosing fragment instance.
     */
    public static AppInfo getAppInfo(AppFlashPrefsFragment instance) {
        return instance.appInfo;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        setPreferencesFromResource(R.xml.app_specific_flash_prefs, rootKey);
    }
}
