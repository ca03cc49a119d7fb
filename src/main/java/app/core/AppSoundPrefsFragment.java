/*
 * Settings screen for one app's notification sound. The target package arrives as a serialized
 * AppInfo argument, and each control reads and writes package-specific keys built by PrefKeys
 * rather than the keys declared in the preference XML. The switch and list changes are written
 * from their change listeners. The two sound entries open the system ringtone picker, and
 * onActivityResult writes the pick back and refreshes the summary through updateSummary. While the
 * listener is registered, any shared-preference change stops all players of CydeRoMainService.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.cydero.R;
import com.cydero.service.CydeRoMainService;
import util.CollectionUtil;
import x.AppHelper;

public class AppSoundPrefsFragment extends PreferenceFragmentCompat {
    /**
     * Package whose settings are shown; set from the fragment arguments in onCreateView and read
     * by every change listener and by the picker handling.
     */
    public AppInfo appInfo;
    /**
     * Fires on a change to any key in the preferences returned by AppHelper.getPreferences, not
     * only this screen's keys, and halts every player of the main service.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            CydeRoMainService.stopAllPlayers();
        }
    };

    /**
     * Fills the summaryStringRes format with the sound's title. A null or empty value means silent
     * and uses the silent string; otherwise the value is parsed as a URI and its ringtone title is
     * looked up. When RingtoneManager finds no ringtone for the URI, the summary stays as it was.
     * Example: value "" gives the silent text, while the URI of an installed sound gives that
     * sound's title.
     */
    public final void updateSummary(Preference preference, int summaryStringRes, Object value) {
        String summary;
        if (value == null || CollectionUtil.isNullOrEmpty(value.toString())) {
            summary = (String) this.getText(StringResourceIds.silent);
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(this.getContext(), Uri.parse((String) value));
            summary = ringtone != null ? ringtone.getTitle(this.getContext()) : null;
        }
        if (summary != null) {
            preference.setSummary(String.format((String) this.getText(summaryStringRes), summary));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String root_key) {
        // Only builds the screen from XML; the stored per-package values are loaded afterwards in
        // onCreateView.
        this.setPreferencesFromResource(R.xml.app_specific_sound_prefs, root_key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getArguments() != null) {
            this.appInfo = ((AppInfo) this.getArguments().getSerializable("APP_INFO_GUI_KEY"));
        }

        Preference soundPref = this.findPreference("CUSTOM_NOTIFICATION_SOUND_URI_KEY");
        // Summaries show the stored per-package URI, not whatever sits under the preference's own
        // key.
        updateSummary(soundPref, StringResourceIds.sound_summary, PrefKeys.getSoundUri(appInfo.packageName, this.getContext()));

        SwitchPreferenceCompat silentModePref = this.findPreference("CUSTOM_NOTIFICATION_SOUND_IN_SILENT_MODE_KEY");
        // The switch is seeded from the per-package flag, and its listener copies each toggle into
        // that flag; returning true lets the switch accept the new state.
        silentModePref.setChecked(PrefKeys.isSilentModeSound(appInfo.packageName, this.getContext()));
        silentModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppHelper.setBooleanPref(AppSoundPrefsFragment.this.getContext(), PrefKeys.silentModeKey(appInfo.packageName), (Boolean) newValue);
                return true;
            }
        });

        Preference soundRepeatPref = this.findPreference("CUSTOM_NOTIFICATION_REPEAT_SOUND_URI_KEY");
        updateSummary(soundRepeatPref, StringResourceIds.sound_summary, PrefKeys.getRepeatSoundUri(appInfo.packageName, this.getContext()));


        ListPreference repeatCountPref = this.findPreference("CUSTOM_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY");
        // ListPreference values are strings, so the stored int goes in as a string here and comes
        // back through Integer.parseInt on change; for example, stored 3 shows as entry "3" and
        // picking "5" stores 5.
        repeatCountPref.setValue(String.valueOf(PrefKeys.getRepeatVibrationCount(appInfo.packageName, this.getContext())));
        repeatCountPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppHelper.setIntPref(AppSoundPrefsFragment.this.getContext(), PrefKeys.getRepeatVibrationCountKey(appInfo.packageName), Integer.parseInt((String) newValue));
                return true;
            }
        });

        ListPreference repeatPauseLengthPref = this.findPreference("CUSTOM_NOTIFICATION_REPEAT_INTERVAL_SOUND_KEY");
        // Same string-to-int round trip as the repeat count, against the per-package repeat
        // interval key.
        repeatPauseLengthPref.setValue(String.valueOf(PrefKeys.getRepeatInterval(appInfo.packageName, this.getContext())));
        repeatPauseLengthPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppHelper.setIntPref(AppSoundPrefsFragment.this.getContext(), PrefKeys.repeatIntervalKey(appInfo.packageName), Integer.parseInt((String) newValue));
                return true;
            }
        });

        LedSettingsHelper.setupFragment(this);

        // Also registered in onResume; SharedPreferences holds its listeners in a set, so
        // registering this same instance again adds no second copy.
        AppHelper.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(preferenceListener);
        AppHelper.onPreferencesAttached(AppSoundPrefsFragment.this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering is done in onPause, onStop and here, and removing a listener that is not
        // registered has no effect.
        AppHelper.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AppHelper.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        AppHelper.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(preferenceListener);
        super.onResume();
    }

    @Override
    public void onStop() {
        AppHelper.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onStop();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        //checks if the preference is a repeatPreference
        boolean repeatPreference = preference.getKey().equals("CUSTOM_NOTIFICATION_REPEAT_SOUND_URI_KEY");
        if (preference.getKey().equals("CUSTOM_NOTIFICATION_SOUND_URI_KEY") || repeatPreference) {
            // The system's picker of ringtones, notification and alarm sounds, with silent and the
            // default. One picker serves both sound preferences; the request code decides which
            // per-package key receives the pick.
            String current = repeatPreference ? PrefKeys.getRepeatSoundUri(appInfo.packageName, getContext()) : PrefKeys.getSoundUri(appInfo.packageName, getContext());
            Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, preference.getTitle())
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, CollectionUtil.isNullOrEmpty(current) ? null : Uri.parse(current));
            // Request code 1 marks the repeat sound and 0 the main sound; onActivityResult maps
            // them back the same way.
            startActivityForResult(picker, repeatPreference ? 1 : 0);
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling leaves both the stored URI and the summary unchanged; silent is stored as "".
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The silent entry comes back as a null URI, and the empty string stored for it makes
        // updateSummary show the silent text.
        Uri picked = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        String uri = picked == null ? "" : picked.toString();
        // Any request code other than 1 writes the main sound key.
        boolean repeatPreference = requestCode == 1;
        if (repeatPreference) {
            AppHelper.setStringPref(getContext(), PrefKeys.repeatSoundUriKey(appInfo.packageName), uri);
        } else {
            AppHelper.setStringPref(getContext(), PrefKeys.soundUriKey(appInfo.packageName), uri);
        }
        // The URI goes to a per-package key rather than the preference's own key, so the summary
        // has to be refreshed by hand.
        updateSummary(findPreference(repeatPreference ? "CUSTOM_NOTIFICATION_REPEAT_SOUND_URI_KEY" : "CUSTOM_NOTIFICATION_SOUND_URI_KEY"), StringResourceIds.sound_summary, uri);
    }
}
