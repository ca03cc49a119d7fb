/*
 * Edits one app's notification settings; the app is named by the package name, label and colour
 * key passed as intent extras. The preference XML supplies generic entries, and onCreate loads
 * each from AppSettings for that package. The change listeners write values back under the
 * package-specific keys built by AppSettings, and the ringtone entry is re-keyed so it reads and
 * writes there directly. A custom blink choice goes through a dialog that stores on and off times.
 * onResume disables blink frequency while night mode is active and shows or removes a warning
 * entry, while the static updateBlinkSummary, also used by CydeRoPreferenceActivity, formats the
 * blink summary from parallel resource arrays.
 */
package com.cydero.lib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.RingtonePreference;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cydero.lib.CydeRoMainService;

import x.AppResources;
import x.AppSettings;
import x.CollectionUtil;
import x.PrefsHelper;

public class CydeRoSettingsPrefActivity extends AppCompatPreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These are set from intent extras in onCreate, and each is null if the launching intent left
     * it out. Every per-app key below is built from appPackageName.
     */
    private String appPackageName;
    private String appLabel;
    private String appColorKey;

    protected void onCreate(Bundle savedInstanceState) {
        PrefsHelper.applyTheme(this);

        PrefsHelper.configureWindow(this);

        overridePendingTransition(AppResources.anim.pull_in, AppResources.anim.pull_out);

        super.onCreate(savedInstanceState);

        // The extra name ends in an underscore, and the launching side must use exactly this
        // string.
        appPackageName = this.getIntent().getStringExtra("APP_PACKAGENAME_");

        appLabel = this.getIntent().getStringExtra("APP_LABEL");

        appColorKey = this.getIntent().getStringExtra("APP_COLOR_KEY");

        // The app label becomes the title before setupActionBar reads it back through getTitle.
        setTitle(appLabel);

        PrefsHelper.setupActionBar(this, getTitle(), true, true);
        setSupportActionBar2((Toolbar)findViewById(AppResources.id.toolbar));

        addPreferencesFromResource(AppResources.xml.settings_preferences);

        // Warning global option
        String[] globalPrefKeys = {"GLOBAL_NOTIFICATION_REPEAT_SOUND_KEY", "GLOBAL_NOTIFICATION_REPEAT_VIBRATION_KEY",
                "GLOBAL_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY"};
        // Each of these entries that exists gets " (" plus the global string plus ")" appended to
        // its title, and the whole title is coloured red. A key that is not on the screen is
        // skipped.
        for (String key : globalPrefKeys) {
            Preference pref = (Preference) findPreference(key);
            if (pref != null) {
                SpannableString val = new SpannableString(new StringBuilder().append(pref.getTitle().toString()).append(" (").append(getText(AppResources.string.global)).append(")").toString());
                val.setSpan(new ForegroundColorSpan(Color.RED), 0, val.length(), 0);
                pref.setTitle(val);
            }

        }

        PrefsHelper.prepareScreen(this);

        // The generic entry is filled from the per-app value, turned into its decimal string so it
        // can match a list entry value. Passing true for showLedCheck puts the hardware-LED note
        // in front of the summary.
        final ListPreference blinkFrequencyPref = (ListPreference) findPreference("CUSTOM_NOTIFICATION_BLINK_FREQUENCY");

        String temp = new StringBuilder().append(
                AppSettings.getFrequency(appPackageName, this)).toString();
        blinkFrequencyPref.setValue(temp);

        updateBlinkSummary(blinkFrequencyPref, temp, true, this);

        blinkFrequencyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean propagate;

                // Picking the custom entry only opens the dialog. Returning false leaves the list
                // and the per-app frequency unchanged until the dialog's OK stores them, so the
                // summary is not touched here and Cancel has nothing to reset.
                if (PrefsHelper.isSame(newValue, "170786")) {
                    showCustomBlinkDialog(appPackageName, blinkFrequencyPref, CydeRoSettingsPrefActivity.this);
                    propagate = false;
                } else {
                    // A numeric value is written as an int under the per-app frequency key, and
                    // returning true lets the list persist its generic key too. A value of 0 on a
                    // device flagged by isNexus5Device shows a warning but is still saved.
                    int newValueInt = Integer.parseInt((String) newValue);

                    if (newValueInt == 0 && PrefsHelper.isNexus5Device()) {
                        Toast.makeText(getApplicationContext(), AppResources.string.nexus5_warning,
                                Toast.LENGTH_LONG).show();
                    }

                    PrefsHelper.putInt(
                            getApplicationContext(),
                            AppSettings.frequencyKey(appPackageName),
                            newValueInt
                    );

                    updateBlinkSummary(blinkFrequencyPref, (String) newValue, true,
                            getApplicationContext());

                    propagate = true;
                }

                return propagate;
            }
        });

        // Each checkbox starts from the per-app flag, and its listener copies every toggle into
        // the per-app key. Returning true lets the checkbox persist its generic key as well.
        CheckBoxPreference showPopupPref = (CheckBoxPreference) findPreference("CUSTOM_NOTIFICATION_SHOW_POPUP_KEY");
        showPopupPref.setChecked(AppSettings.isPopupEnabled(appPackageName, this));

        showPopupPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean propagate = true;
                PrefsHelper.putBoolean(getApplicationContext(), AppSettings.popupKey(appPackageName),
                        (Boolean) newValue);

                return propagate;
            }
        });

        CheckBoxPreference showSoundAndVibPref = (CheckBoxPreference) findPreference("CUSTOM_NOTIFICATION_SHOW_SOUND_AND_VIB_WHEN_SCREEN_ON_KEY");
        showSoundAndVibPref.setChecked(AppSettings.isScreenOnAlertEnabled(appPackageName, this));

        showSoundAndVibPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean propagate = true;
                PrefsHelper.putBoolean(getApplicationContext(), AppSettings.screenOnKey(appPackageName), (Boolean) newValue);

                return propagate;
            }
        });

        // The list holds strings, so the per-app int is turned into text for setValue, and the
        // listener parses the new value back with Integer.parseInt.
        ListPreference vibrationPref = (ListPreference) findPreference("CUSTOM_NOTIFICATION_VIBRATION_KEY");
        vibrationPref.setValue(new StringBuilder().append(
                AppSettings.getVibration(appPackageName, this)).toString());

        vibrationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean propagate = true;
                PrefsHelper.putInt(getApplicationContext(), AppSettings.vibrationKey(appPackageName), Integer.parseInt((String) newValue));
                return propagate;
            }
        });

        RingtonePreference ringtonePref = (RingtonePreference) findPreference("CUSTOM_NOTIFICATION_SOUND_URI_KEY");
        // setKey makes the ringtone entry read and persist under the per-app sound key. The
        // listener then also writes the same string under that key.
        ringtonePref.setKey(AppSettings.soundUriKey(appPackageName));

        ringtonePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object newValue) {
                boolean propagate = true;
                PrefsHelper.putString(getApplicationContext(), AppSettings.soundUriKey(appPackageName), (String) newValue);
                return propagate;

            }
        });

        // Registered after the initial values are set. The matching unregister is in onDestroy.
        PrefsHelper.getPrefs(this).registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onDestroy(){
        PrefsHelper.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(AppResources.anim.pull_back_in, AppResources.anim.pull_back_out);

        super.onPause();
    }

    /**
     * Finds the index of value in blinkvalues and takes the label at the same index in
     * blinkLabels, so the two arrays must stay parallel. For example, a value equal to
     * blinkvalues[2] yields blinkLabels[2] plus " (" + value + ")", unless isSame matches the
     * value against "170786" or "0", which keep the bare label. With showLedCheck, the
     * hardware-LED note and a comma come first, then the blink description, a newline and the
     * label. The loop stops at the first match, and a value found nowhere leaves the summary as it
     * was.
     */
    public static void updateBlinkSummary(ListPreference pref, String value, boolean showLedCheck,
                                          Context context) {
        // Show currently selected time
        String[] blinkvals = context.getResources().getStringArray(AppResources.array.blinkvalues);
        int i = 0;
        for (String blinkvalue : blinkvals) {
            if (PrefsHelper.isSame(value, blinkvalue)) {
                String desc = context.getResources().getStringArray(AppResources.array.blinkLabels)[i];
                if (!PrefsHelper.isSame(value, new String[]{"170786", "0"})) {
                    desc += " (" + value + ")";
                }

                String off = (showLedCheck ? context.getText(AppResources.string.only_with_hardware_led)
                        + ", " : "");
                pref.setSummary(off + context.getText(AppResources.string.blinkfrequencyDesc) + "\n" + desc);
                break;
            }
            i++;
        }
    }

    /**
     * Works like the global dialog but reads and writes per-app keys. OK parses both fields first,
     * so invalid input only shows a toast and stores nothing. On success it stores the custom
     * frequency, sets the list, stores both times and refreshes the summary. The frequency key is
     * built from the appPackageName field and the time keys from pkg, so callers must pass
     * appPackageName as pkg for all three to land under one package.
     */
    protected void showCustomBlinkDialog(final String pkg, final ListPreference pref,
            final Context context) {
        LayoutInflater factory = getLayoutInflater();

        final View textEntryView = factory.inflate(AppResources.layout.preferencecustomled, null);

        final EditText txtOn = (EditText) textEntryView.findViewById(AppResources.id.editTextLEDOn);
        txtOn.setText(new StringBuilder().append(AppSettings.getOnTime(pkg, context)).toString());

        final EditText txtOff = (EditText) textEntryView.findViewById(AppResources.id.editTextLEDOff);
        txtOff.setText(new StringBuilder().append(AppSettings.getOffTime(pkg, context)).toString());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setTitle(AppResources.string.custom_blink_title).setView(textEntryView);

        dialogBuilder.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    int timeOn = Integer.parseInt(txtOn.getText().toString());
                    int timeOff = Integer.parseInt(txtOff.getText().toString());

                    PrefsHelper.putInt(getApplicationContext(), AppSettings.frequencyKey(appPackageName), Integer.parseInt("170786"));
                    pref.setValue("170786");
                    PrefsHelper.putInt(context, AppSettings.onTimeKey(pkg), timeOn);
                    PrefsHelper.putInt(context, AppSettings.offTimeKey(pkg), timeOff);

                    updateBlinkSummary(pref, "170786", true,
                            getApplicationContext());
                } catch (Exception e) {
                    Toast.makeText(context, AppResources.string.invalid_value, Toast.LENGTH_LONG).show();
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            // Cancel only dismisses. The change listener never altered the summary for the custom
            // entry, so there is nothing to restore.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialogBuilder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a night-mode change made elsewhere shows up when the user
        // returns here.
        boolean nightModeActive = PrefsHelper.isNightModeActive(this);

        final ListPreference blinkFrequencyPref = (ListPreference) findPreference("CUSTOM_NOTIFICATION_BLINK_FREQUENCY");
        blinkFrequencyPref.setEnabled(!nightModeActive);

        Preference warningPref = (Preference) findPreference("WARNING_INFO");
        // Once the entry has been removed, a later resume finds null here and skips the block. A
        // null or empty warning removes the entry from its category; otherwise the title and
        // summary are shown in red.
        if (warningPref != null) {
            String warning = PrefsHelper.getWarningText(appPackageName, this);

            if (CollectionUtil.isNullOrEmpty(warning)) {
                PreferenceCategory warningCat = (PreferenceCategory) findPreference("warningCat");
                warningCat.removePreference(warningPref);
            } else {
                SpannableString val = new SpannableString(getText(AppResources.string.warning));
                val.setSpan(new ForegroundColorSpan(Color.RED), 0, val.length(), 0);
                warningPref.setTitle(val);

                val = new SpannableString(warning);
                // The span ends at warning.length(), which equals val.length() because val wraps
                // the same text.
                val.setSpan(new ForegroundColorSpan(Color.RED), 0, warning.length(), 0);
                warningPref.setSummary(val);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(0, 2000, 0, getText(AppResources.string.test)),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The test item is recognised by its title and starts a blink test with this app's
        // package, label and colour key. Home finishes the activity, and other items return false.
        if (PrefsHelper.isSame(item.getTitle() , getText(AppResources.string.test))) {
            CydeRoRootActivity.startBlinkTest(appPackageName, appLabel, appColorKey, this);
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    handled = false;
                    break;
            }

        }
        return handled;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Unlike the global screen, a change here only stops sounds; there is no refresh and no
        // service restart.
        CydeRoMainService.stopSounds();
    }
}
