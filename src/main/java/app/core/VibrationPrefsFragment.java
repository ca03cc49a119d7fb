/*
 * Per-app vibration settings screen: it loads the target app from the fragment arguments, fills
 * each preference from stored per-package values, and writes every user change back under a
 * per-package key. Custom pattern fields are validated before saving and are enabled only for the
 * custom pattern type. A shared-preferences listener stops all players on any stored change. It is
 * registered when the view is created and on resume, and removed on pause, stop and destroy.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import java.util.List;
import com.cydero.R;
import com.cydero.service.CydeRoMainService;
import util.CollectionUtil;
import x.AppHelper;
import x.FeatureGate;

public class VibrationPrefsFragment extends PreferenceFragmentCompat {

  /**
   * Set from the arguments in onCreateView, and read by every change listener for the package name
   * used in keys.
   */
  public AppInfo appInfo;

  /**
   * Kept in a field so that the same instance is passed to both the register and unregister calls.
   */
  public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        CydeRoMainService.stopAllPlayers();
    }
  };

  /**
   * Accepts a comma-separated list of whole numbers with an even, non-zero count: "0,200,100,300"
   * passes, "100,200,300" fails on the odd count, and "100,x" fails when Long.valueOf throws.
   */
  public final boolean checkPatternFor(String s) {
    try {
      List<String> numbers = CollectionUtil.split(s, ',', true, true);
      if (CollectionUtil.isEmpty(numbers)) return false;
      if(numbers.size() % 2 != 0) return false;
      for (String str : numbers) {
        // The parsed value is discarded; the call only tests that each entry is a valid long.
        Long.valueOf(str);
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public void onCreatePreferences(Bundle bundle, String s) {
    setPreferencesFromResource(R.xml.app_specific_vibration_prefs, s);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // appInfo must come from the arguments under this key, since every read below dereferences
    // appInfo.packageName.
    if(getArguments() != null) {
      appInfo = (AppInfo) getArguments().getSerializable("APP_INFO_GUI_KEY");
    }
    // findPreference can find these items because onCreatePreferences has already inflated the XML
    // hierarchy in onCreate.
    final ListPreference vibrationType = findPreference("CUSTOM_NOTIFICATION_VIBRATION_KEY");
    // The stored integer type is turned into a string because ListPreference values are strings,
    // and the same string then drives the pattern field's enabled state.
    String vibrationTypeStr = String.valueOf(PrefKeys.getVibrationType(appInfo.packageName, getContext()));
    vibrationType.setValue(vibrationTypeStr);

    final EditTextPreference customVibPattern = findPreference("CUSTOM_VIB_PATTERN");
    setPatternEnabled(customVibPattern, vibrationTypeStr);
    customVibPattern.setText(PrefKeys.getVibrationPattern(appInfo.packageName, getContext()));
    customVibPattern.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object o) {
          String pattern = (String) o;
          // Returning false rejects the edit, so the field keeps its previous text, and the toast
          // explains the expected format.
          if(checkPatternFor(pattern)) {
            AppHelper.setStringPref(getContext(), PrefKeys.getVibrationPatternKey(appInfo.packageName), pattern);
            customVibPattern.setText(pattern);
            return true;
          } else {
            Toast.makeText(getContext(), getText(R.string.vibration_pattern_check), Toast.LENGTH_LONG).show();
            return false;
          }
      }
    });

    vibrationType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object o) {
        // List entry values must be integer strings or parseInt throws. The pattern field is
        // enabled or disabled right away for the new type.
        AppHelper.setIntPref(getContext(), PrefKeys.getVibrationTypeKey(appInfo.packageName), Integer.parseInt((String) o));
        setPatternEnabled(customVibPattern, (String) o);
        return true;
      }
    });
    final SwitchPreferenceCompat vibOnSilentType = findPreference("CUSTOM_NOTIFICATION_VIBRATION_IN_SILENT_MODE_KEY");
    vibOnSilentType.setChecked(PrefKeys.getVibrateInSilentMode(appInfo.packageName, getContext()));
    vibOnSilentType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object o) {
        AppHelper.setBooleanPref(getContext(), PrefKeys.getVibrateInSilentModeKey(appInfo.packageName), (Boolean) o);
        return true;
      }
    });
    final ListPreference vibrateSoundCountListPreference = findPreference("CUSTOM_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY");
    vibrateSoundCountListPreference.setValue(String.valueOf(PrefKeys.getRepeatVibrationCount(appInfo.packageName, getContext())));
    vibrateSoundCountListPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object o) {
        AppHelper.setIntPref(getContext(), PrefKeys.getRepeatVibrationCountKey(appInfo.packageName), Integer.parseInt((String) o));
        return true;
      }
    });
    final ListPreference repeatVibrateType = findPreference("CUSTOM_NOTIFICATION_REPEAT_VIBRATION_KEY");
    String repeatVibrateStr = String.valueOf(PrefKeys.getRepeatVibrationType(appInfo.packageName, getContext()));
    repeatVibrateType.setValue(repeatVibrateStr);
    // The repeat section mirrors the first one, with its own type, pattern and keys.
    final EditTextPreference repeatCustomVibPattern = findPreference("CUSTOM_VIB_PATTERN_REPEAT");
    setPatternEnabled(repeatCustomVibPattern, repeatVibrateStr);
    repeatCustomVibPattern.setText(PrefKeys.getRepeatVibrationPattern(appInfo.packageName, getContext()));
    repeatCustomVibPattern.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object o) {
        String pattern = (String) o;
        if(checkPatternFor(pattern)) {
          AppHelper.setStringPref(getContext(), PrefKeys.getRepeatVibrationPatternKey(appInfo.packageName), pattern);
          repeatCustomVibPattern.setText(pattern);
          return true;
        } else {
          Toast.makeText(getContext(), getText(R.string.vibration_pattern_check), Toast.LENGTH_LONG).show();
          return false;
        }
      }
    });

    repeatVibrateType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object o) {
        AppHelper.setIntPref(getContext(), PrefKeys.getRepeatVibrationTypeKey(appInfo.packageName), Integer.parseInt((String) o));
        setPatternEnabled(repeatCustomVibPattern, (String) o);
        return true;
      }
    });

    final ListPreference repeatIntervalList = findPreference("CUSTOM_NOTIFICATION_REPEAT_INTERVAL_VIBRATION_KEY");
    repeatIntervalList.setValue(String.valueOf(PrefKeys.getRepeatVibrationInterval(appInfo.packageName, getContext())));
    repeatIntervalList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object o) {
        AppHelper.setIntPref(getContext(), PrefKeys.getRepeatVibrationIntervalKey(appInfo.packageName), Integer.parseInt((String) o));
        return true;
      }
    });
    LedSettingsHelper.setupFragment(this);
    // Registering here as well as in onResume makes the listener active before the first resume;
    // every register and unregister call passes the same field.
    AppHelper.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(prefsListener);
    AppHelper.lockPremiumPreferences(this);
    AppHelper.onPreferencesAttached(this);
    // The base class builds the actual view after all preferences are wired.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    AppHelper.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);
    super.onDestroy();
  }

  @Override
  public void onPause() {
    // Unregistering in onPause, onStop and onDestroy keeps the listener off from pause until the
    // next resume.
    AppHelper.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);
    super.onPause();
  }

  @Override
  public void onResume() {
    AppHelper.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(prefsListener);
    super.onResume();
  }

  @Override
  public void onStop() {
    AppHelper.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);
    super.onStop();
  }

  // The pattern field is only editable for type 99 and when the premium check passes
  public final void setPatternEnabled(EditTextPreference pattern, String selectedPattern) {
    boolean enabled = false;
    // Integer.parseInt throws for non-numeric values, and any type other than 99 leaves the field
    // disabled without consulting FeatureGate.
    if(Integer.parseInt(selectedPattern) == 99) {
      enabled = FeatureGate.isFeatureEnabled(pattern.getContext(), true);
    }
    pattern.setEnabled(enabled);
  }
}
