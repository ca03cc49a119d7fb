/*
 * Builds a settings screen for one AppInfo taken from the fragment arguments and ties each control
 * to stored values keyed by that entry's packageName. onCreateView reads appInfo first. For each
 * preference it then loads the stored value through PrefKeys, sets visibility from the screen-LED
 * flag and the packageName, and installs a listener that writes changes back through AppHelper.
 * The anonymous listeners reach appInfo through the static getAppInfo bridge. A shared-preferences
 * listener stops all players on any change; it is registered in onCreateView and onResume and
 * unregistered in onPause, onStop and onDestroy.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.cydero.activity.preferences.ScreenCustomizationActivity;
import com.cydero.service.CydeRoMainService;
import com.skydoves.colorpickerpreference.ColorPickerPreference;
import com.cydero.R;
import x.AppHelper;

/**
 * Preference screen for the single entry held in appInfo. Every stored value is keyed by
 * appInfo.packageName.
 */
public class LedSettingsFragment extends PreferenceFragmentCompat {
   /**
    * Stays null until onCreateView reads the arguments, so openCustomizationScreen,
    * saveSmartNotificationFilter and every listener built here need the view to have been created.
    */
   public AppInfo appInfo;
   /**
    * The changed key is ignored, so any write through these preferences stops all players,
    * including the writes made by this screen's own change listeners.
    */
   public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                                                                                       @Override
                                                                                       public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                                                                                          CydeRoMainService.stopAllPlayers();
                                                                                       }
                                                                                    };

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      // Every later findPreference lookup depends on the keys this XML defines. The popup,
      // persistent, edge-lighting, LED-light, frequency and color entries are used without a null
      // check, so the XML must contain them.
      setPreferencesFromResource(R.xml.app_specific_common_prefs, rootKey);
   }

   /**
    * Passes appInfo to the next screen under the same extra name that onCreateView uses to read
    * it. Returning true marks the click as handled.
    */
   public final boolean openCustomizationScreen(Preference p) {
      Intent intent = new Intent(p.getContext(), ScreenCustomizationActivity.class);
      intent.putExtra("APP_INFO_GUI_KEY", appInfo);

      startActivity(intent);

      return true;
   }

   /**
    * The stored text is trimmed but the summary gets the raw newValue: "  abc " is saved as "abc"
    * and shown as "  abc ". Returning true lets the preference keep the entered text; a non-String
    * newValue fails the cast.
    */
   public final boolean saveSmartNotificationFilter(EditTextPreference pref, Preference preference, Object newValue) {
      String value = (String) newValue;
      String prefKey = PrefKeys.getSmartNotificationFilterKey(appInfo.packageName);

      AppHelper.setStringPref(getContext(), prefKey, value.trim());

      updateSmartNotificationSummary(pref, newValue);

      return true;
   }

   /**
    * Builds a summary of hint, newline, filter label, ": " and the value. A null value or one
    * whose text is empty is replaced with the "not specified" string first, so the label never
    * ends in a bare colon.
    */
   public final void updateSmartNotificationSummary(EditTextPreference pref, Object newValue) {
      Object summaryTmp = newValue;

      if (summaryTmp == null || summaryTmp.toString().isEmpty()) {
         summaryTmp = getText(StringResourceIds.manage_smart_notification_filter_not_specified);
      }

      SpannableString summary = new SpannableString(getText(StringResourceIds.smart_notification_messages_hint) + "\n" + getText(StringResourceIds.manage_smart_notification_filter) + ": " + summaryTmp);
      // The span runs from 0 to the full length, so hint, label and value are all drawn red.
      summary.setSpan(new ForegroundColorSpan(Color.RED), 0, summary.length(), 0);

      pref.setSummary(summary);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Must run first, since every lookup below uses appInfo.packageName. The arguments must hold this
      // Serializable.
      appInfo = (AppInfo) getArguments().getSerializable("APP_INFO_GUI_KEY");
      // Read once here. It decides whether the frequency, LED-light, position and edge-lighting
      // entries are shown.
      boolean useScreenLed = AppHelper.isScreenLedEnabled(getContext());

      // findPreference returns null when the inflated XML lacks a key, hence the null checks
      // around these two entries.
      Preference batteryLowLimit = findPreference("LOW_BATTERY_LIMIT_KEY");

      // setVisible gets true only for the battery-color entry; the next block does the same for the
      // charging entry.
      if (batteryLowLimit != null) {
         batteryLowLimit.setVisible(appInfo.packageName.equals("BATTERY_COLOR_KEY"));
      }

      Preference batteryChargingLimit = findPreference("BATTERY_LEVEL_FULL");

      if (batteryChargingLimit != null) {
         batteryChargingLimit.setVisible(appInfo.packageName.equals("BATTERY_CHARGING_COLOR_KEY"));
      }

      ListPreference frequency = findPreference("CUSTOM_NOTIFICATION_BLINK_FREQUENCY");
      Preference manageFrequency = findPreference("CUSTOM_NOTIFICATION_BLINK_FREQUENCY_INSTALL_MANAGER");

      // With screen LED on, both frequency entries are hidden. Otherwise exactly one is shown: the
      // list if the manager is installed, or the install entry if not.
      if (frequency != null && manageFrequency != null) {
         if (useScreenLed) {
            frequency.setVisible(false);
            manageFrequency.setVisible(false);
         } else {
            frequency.setEnabled(true);

            if (LedSettingsHelper.isManagerInstalled(getContext())) {
               frequency.setVisible(true);
               manageFrequency.setVisible(false);
            } else {
               frequency.setVisible(false);
               manageFrequency.setVisible(true);

               // The install entry gets a click handler only on this path, that is, when it is
               // made visible.
               manageFrequency.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                     @Override
                     public boolean onPreferenceClick(Preference preference) {
                        LedSettingsHelper.installManager(getContext());
                        return true;
                     }
                  });
            }
         }
      }

      frequency.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
               return true;
            }
         });
      // The stored int is turned into a String so that it can match the ListPreference entry
      // values.
      frequency.setValue(String.valueOf(PrefKeys.getBlinkFrequency(appInfo.packageName, getContext())));

      frequency.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
               // Choosing CUSTOM_FREQUENCY is passed to LedSettingsHelper. Returning false keeps
               // the list from taking that value, and nothing is stored here.
               if (AppHelper.isEqual(newValue, String.valueOf(PrefKeys.CUSTOM_FREQUENCY))) {
                  LedSettingsHelper.handleCustomFrequency(getAppInfo(LedSettingsFragment.this).packageName, frequency, getContext());
                  return false;
               }

               // Any other value must parse as an int or this throws NumberFormatException; for
               // example "500" is stored as 500 under the entry's frequency key.
               int value = Integer.parseInt((String) newValue);

               // A value of 0 on a device that passes the AppHelper check only shows a long toast;
               // the value is still saved below.
               if (value == 0 && AppHelper.isNexus5Device()) {
                  Toast.makeText(getContext(), StringResourceIds.nexus5_warning, Toast.LENGTH_LONG).show();
               }

               AppHelper.setIntPref(getContext(), PrefKeys.getBlinkFrequencyKey(getAppInfo(LedSettingsFragment.this).packageName), value);

               return true;
            }
         });

      SwitchPreferenceCompat showPopupNotifications = findPreference("CUSTOM_NOTIFICATION_SHOW_POPUP_KEY");
      // The switch starts from the stored per-entry value. Its listener writes the new Boolean
      // back, and returning true lets the switch flip.
      showPopupNotifications.setChecked(PrefKeys.isShowPopup(appInfo.packageName, getContext()));

      showPopupNotifications.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
               AppHelper.setBooleanPref(getContext(), PrefKeys.getShowPopupKey(getAppInfo(LedSettingsFragment.this).packageName), (Boolean) newValue);
               return true;
            }
         });

      EditTextPreference smartNotificationFilter = findPreference("CUSTOM_NOTIFICATION_SMART_NOTIFICATION_KEY");

      if (smartNotificationFilter != null) {
         // Both the filter and the disabled flag are read before the key is changed below. The
         // flag defaults to false when it is absent.
         String filter = PrefKeys.getSmartNotificationFilter(appInfo.packageName, getContext());
         boolean isSmartNofiticationDisabled = AppHelper.getBooleanPrefOrDefault(getContext(), PrefKeys.getSmartNotificationDisabledKey(appInfo.packageName), false);

         if (!isSmartNofiticationDisabled) {
            updateSmartNotificationSummary(smartNotificationFilter, filter);
         }

         // Re-keys the preference to the per-entry filter key, the same key that
         // saveSmartNotificationFilter writes, before the text is set.
         smartNotificationFilter.setKey(PrefKeys.getSmartNotificationFilterKey(appInfo.packageName));
         smartNotificationFilter.setText(filter);

         // When disabled, the entry cannot be selected and gets no change listener or summary.
         // Otherwise a SmartNotificationListener bound to this fragment and the preference
         // receives the changes.
         if (isSmartNofiticationDisabled) {
            smartNotificationFilter.setSelectable(false);
         } else {
            smartNotificationFilter.setOnPreferenceChangeListener(new SmartNotificationListener(this, smartNotificationFilter));
         }
      }

      if (smartNotificationFilter != null) {
         // setVisible gets true only for keys containing "SMART_NOTIFICATION".
         smartNotificationFilter.setVisible(this.appInfo.packageName.contains("SMART_NOTIFICATION"));
      }

      // Only a warning is shown; the rest of the screen is still built normally.
      if (PrefKeys.isLedBlocked(appInfo.packageName, getContext())) {
         Toast.makeText(getContext(), StringResourceIds.led_blocked_hint, Toast.LENGTH_LONG).show();
      }

      SwitchPreferenceCompat persistantNotification = findPreference("CUSTOM_NOTIFICATION_PERSISTANT_NOTIFICATION_KEY");

      // Same load-then-write-back pattern as the popup switch, using the persistent-notification
      // key.
      persistantNotification.setChecked(PrefKeys.isPersistentNotification(appInfo.packageName, getContext()));
      persistantNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
               AppHelper.setBooleanPref(getContext(), PrefKeys.getPersistentNotificationKey(getAppInfo(LedSettingsFragment.this).packageName), (Boolean) newValue);

               return true;
            }
         });

      SwitchPreferenceCompat useEdgeLightingForCustom = findPreference("CUSTOM_NOTIFICATION_EDGE_LIGHTING_KEY");

      useEdgeLightingForCustom.setChecked(PrefKeys.isEdgeLightingEnabled(appInfo.packageName, getContext()));

      // Requires screen LED and edge lighting on with rainbow off. The same flag drives the color
      // picker at its setVisible call below.
      boolean isEdgeLightingEnabled = useScreenLed && AppHelper.getBooleanPrefOrDefault(getContext(), "USE_EDGE_LIGHTING", false)
            && !AppHelper.getBooleanPrefOrDefault(getContext(), "USE_EDGE_LIGHTING_RAINBOW", false);
      // Shown only under the combined flag computed above; it keeps its stored checked state even
      // while hidden.
      useEdgeLightingForCustom.setVisible(isEdgeLightingEnabled);

      useEdgeLightingForCustom.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
               AppHelper.setBooleanPref(getContext(), PrefKeys.getEdgeLightingKey(getAppInfo(LedSettingsFragment.this).packageName), (Boolean) newValue);
               return true;
            }
         });

      SwitchPreferenceCompat useLedLight = findPreference("CUSTOM_NOTIFICATION_LED_LIGHT_ENABLED_KEY");

      // The checked state is loaded even when screen LED is off and the switch is hidden.
      useLedLight.setChecked(PrefKeys.isLedLightEnabled(appInfo.packageName, getContext()));
      useLedLight.setVisible(useScreenLed);

      useLedLight.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
               AppHelper.setBooleanPref(getContext(), PrefKeys.getLedLightEnabledKey(getAppInfo(LedSettingsFragment.this).packageName), (Boolean) newValue);
               return true;
            }
         });

      final ColorPickerPreference edgeLightingColor = findPreference("CUSTOM_EDGE_LIGHTING_COLOR_KEY");
      // Re-keyed per entry with black as the default, so each entry keeps its own color.
      edgeLightingColor.setKey(PrefKeys.getEdgeLightingColorKey(appInfo.packageName));
      edgeLightingColor.setDefaultColor(Color.BLACK);

      // The negative-button handler is set again on each click, because the dialog is fetched from
      // the picker only at that point.
      edgeLightingColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
               // The dialog's negative button resets the color to black
               edgeLightingColor.getPreferenceDialog().getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        // Writes Color.BLACK straight to the per-entry key, closes the dialog and
                        // then refreshes the activity so the picker shows the reset color.
                        AppHelper.setIntPref(v.getContext(), PrefKeys.getEdgeLightingColorKey(getAppInfo(LedSettingsFragment.this).packageName), Color.BLACK);

                        edgeLightingColor.getPreferenceDialog().dismiss();

                        LedSettingsHelper.refreshActivity(getActivity());
                     }
                  });

               return true;
            }
         });

      edgeLightingColor.setVisible(isEdgeLightingEnabled);

      Preference definePosition = findPreference("CUSTOM_NOTIFICATION_USER_DEFINED_POSITION");

      if (definePosition != null) {
         // Shown only with screen LED on. Clicks go to a UserPositionClickListener bound to this
         // fragment.
         definePosition.setVisible(useScreenLed);

         definePosition.setOnPreferenceClickListener(new UserPositionClickListener(this));
      }

      // Runs after every entry above has its value, visibility and listener set.
      LedSettingsHelper.setupFragment(this);

      // Registered here as well as in onResume, so the listener is active from view creation
      // onward.
      AppHelper.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(prefsListener);

      return super.onCreateView(inflater, container, savedInstanceState);
   }

   /**
    * Lets the anonymous listeners read the field through the fragment instance. It returns null
    * before onCreateView has run.
    */
   public static AppInfo getAppInfo(LedSettingsFragment fragment) {
      return fragment.appInfo;
   }

   // Static bridges to the instance handlers
   public static boolean invokeOpenCustomizationScreen(LedSettingsFragment fragment, Preference preference) {
      return fragment.openCustomizationScreen(preference);
   }

   /**
    * Forwards all arguments unchanged to saveSmartNotificationFilter and returns its result.
    */
   public static boolean invokeSaveSmartNotificationFilter(LedSettingsFragment fragment, EditTextPreference pref, Preference preference, Object newValue) {
      return fragment.saveSmartNotificationFilter(pref, preference, newValue);
   }


   @Override
   public void onDestroy() {
      // The listener is also unregistered in onPause and onStop, so by this point it is normally
      // already detached.
      AppHelper.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);

      super.onDestroy();
   }

   @Override
   public void onPause() {
      AppHelper.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);

      super.onPause();
   }

   @Override
   public void onResume() {
      // Re-registers on each resume, pairing with the unregister in onPause.
      AppHelper.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(prefsListener);

      super.onResume();
   }

   @Override
   public void onStop() {
      AppHelper.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);

      super.onStop();
   }
}
