/*
 * Builds the app-wide settings screen from a preference XML resource and wires listeners onto
 * single entries: a buy link kept only outside the pro and AmazonDetector builds, a night-mode
 * sub-screen, a blink-frequency list whose custom entry opens an on/off time dialog, a screen-LED
 * hint, and a colour picker. In the non-pro build a fixed key list is disabled with a note, and
 * entries that PrefsHelper or the API level rule out are removed. The activity registers itself as
 * a shared-preference listener at the end of onCreate and unregisters in onDestroy. In between,
 * each stored change stops sounds and refreshes PrefsHelper's state, and two keys also restart
 * CydeRoMainService.
 */
package com.cydero.lib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cydero.lib.CydeRoMainService;

import x.AmazonDetector;
import x.AppResources;
import x.ColorPickerDialog;
import x.PrefsHelper;

public class CydeRoPreferenceActivity extends AppCompatPreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The theme and the enter animation are applied before super.onCreate. Every findPreference
     * lookup below needs addPreferencesFromResource to have inflated the XML first.
     */
    protected void onCreate(Bundle savedInstanceState) {
        PrefsHelper.applyTheme(this);

        overridePendingTransition(AppResources.anim.pull_in, AppResources.anim.pull_out);

        super.onCreate(savedInstanceState);

        // The pro flag is read once and drives both the buy-entry removal and the disabling of
        // pro-only keys further down.
        boolean isProVersion = AmazonDetector.isProVersion(this);

        PrefsHelper.setupActionBar(this, getTitle(), true, true);
        setSupportActionBar2((Toolbar)findViewById(AppResources.id.toolbar));

        PrefsHelper.configureWindow(this);

        addPreferencesFromResource(AppResources.xml.preferences);

        // setFitsSystemWindows exists only from API 14, so older devices skip it. A missing list
        // view is tolerated.
        if (Build.VERSION.SDK_INT >= 14) {
            View listView = findViewById(android.R.id.list);
            if (listView != null) {
                listView.setFitsSystemWindows(true);
            }
        }

        PrefsHelper.prepareScreen(this);

        // mainCategory is looked up once and reused later to remove the workaround entry. Each
        // removal checks it for null first.
        PreferenceCategory mainCategory = (PreferenceCategory) findPreference("mainCat");
        final Preference buyPreference = findPreference("buyPref");

        // The buy entry is removed in the pro build and in an AmazonDetector build. Elsewhere a
        // click hands the store page to whatever app handles ACTION_VIEW.
        if (isProVersion || AmazonDetector.isAmazonBuild(this)) {
            // remove buy button
            if (mainCategory != null && buyPreference != null) {
                mainCategory.removePreference(buyPreference);
            }
        } else {
            if (buyPreference != null) {
                buyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                        // FLAG_ACTIVITY_NEW_TASK starts the viewer as its own task rather than on
                        // top of this settings screen. Returning true marks the click as handled.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    }
                });
            }
        }

        Preference updateNightModePrefScreen = findPreference("updateNightModePrefScreen");

        // Opens the night-mode settings as a separate activity, and no result is awaited.
        updateNightModePrefScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(CydeRoPreferenceActivity.this, CydeRoNightModePreferenceActivity.class));
                return true;
            }
        });

        // The summary is filled once from the stored value before any listener exists. After that
        // the change listener keeps it current.
        final ListPreference blinkFrequencyPref = (ListPreference) findPreference("GLOBAL_BLINKFREQUENCY");
        CydeRoSettingsPrefActivity.updateBlinkSummary(blinkFrequencyPref, blinkFrequencyPref.getValue(), false,
                getApplicationContext());

        blinkFrequencyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean propagate;

                // "170786" is the custom entry. Returning false means the list value is not stored
                // here; the summary switches to the custom label, and the dialog decides whether
                // the value is committed. Cancel, or a failed parse, resets the summary from the
                // value that stayed stored.
                if (PrefsHelper.isSame(newValue, "170786")) {
                    showCustomBlinkDialog(blinkFrequencyPref, CydeRoPreferenceActivity.this);
                    CydeRoSettingsPrefActivity.updateBlinkSummary(blinkFrequencyPref, (String) newValue,
                            false, getApplicationContext());

                    propagate = false;
                } else {
                    // Any other entry must be a numeric string. A value of 0 on a device where
                    // PrefsHelper.isNexus5Device() is true shows a warning toast, but the value is
                    // still accepted.
                    int newValueInt = Integer.parseInt((String) newValue);

                    if (newValueInt == 0 && PrefsHelper.isNexus5Device()) {
                            Toast.makeText(getApplicationContext(), AppResources.string.nexus5_warning, Toast.LENGTH_LONG).show();
                    }

                    CydeRoSettingsPrefActivity.updateBlinkSummary(blinkFrequencyPref, (String) newValue,
                            false, getApplicationContext());

                    // Returning true lets the ListPreference persist the new value under its
                    // GLOBAL_BLINKFREQUENCY key.
                    propagate = true;
                }

                return propagate;
            }
        });

        findPreference("USE_SCREEN_LED_KEY").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only Boolean values are accepted; any other type returns false and the change is
                // dropped. Turning the option on shows a non-cancelable hint that is closed with
                // OK, while the value is already accepted. Turning it off shows nothing.
                boolean propagate = false;

                if (newValue instanceof Boolean) {
                    propagate = true;
                    boolean val = (Boolean) newValue;

                    if (val) {
                        // show hint
                        new AlertDialog.Builder(CydeRoPreferenceActivity.this)
                                .setMessage(AppResources.string.screen_led_warning)
                                .setTitle(android.R.string.dialog_alert_title).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }).create().show();
                    }

                }
                return propagate;
            }
        });

        // Clicks are handled by hand. The picker opens on the colour from
        // PrefsHelper.getTextColor, and once a colour is chosen it is stored as an int under
        // TEXT_COLOR_KEY. Returning true marks the click consumed.
        Preference _prefScreenLedColor = findPreference("TEXT_COLOR_KEY");
        if (_prefScreenLedColor != null) {
            _prefScreenLedColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ColorPickerDialog picker = new ColorPickerDialog(CydeRoPreferenceActivity.this,
                            new ColorPickerDialog.OnColorSelectedListener() {
                                @Override
                                public void onColorSelected(int color) {
                                    PrefsHelper.putInt(CydeRoPreferenceActivity.this, "TEXT_COLOR_KEY", color);
                                }
                            }, PrefsHelper.getTextColor(CydeRoPreferenceActivity.this));

                    picker.setTitle(AppResources.string.user_defined_color);
                    picker.show();
                    return true;
                }
            });
        }

        // In the non-pro build, each key in proOnlyPreferenceKeys that exists on this screen is
        // disabled and gets the pro-only note on a new summary line. Listeners attached above,
        // such as the colour picker, stay in place, but a disabled entry does not take clicks.
        if (!isProVersion) {
            for (String key : proOnlyPreferenceKeys) {
                Preference pref = findPreference(key);
                if (pref != null) {
                    pref.setEnabled(false);
                    pref.setSummary(pref.getSummary() + "\n" + getText(AppResources.string.onlyInProVersion));
                }
            }
        }

        // When PrefsHelper.supportsClearNotifications() is false, the clear-notifications method
        // entry and the workaround entry are each removed from their own category. This runs after
        // the pro loop, so for a key in both, removal wins over disabling.
        if (!PrefsHelper.supportsClearNotifications()) {
            Preference pref = findPreference("CLEAR_NOTIFICATIONS_METHOD_KEY");
            PreferenceCategory soundsVibCat = (PreferenceCategory) findPreference(
                    "soundsVibCat");
            if (pref != null && soundsVibCat != null) {
                soundsVibCat.removePreference(pref);
            }

            pref = findPreference("IS_SAMSUNG_511_WORKAROUND_KEY");

            if (mainCategory != null && pref != null) {
                mainCategory.removePreference(pref);
            }
        }

        PreferenceCategory othersCat = (PreferenceCategory) findPreference("other");
        // The DND-mode LED entry is removed on API level 22 and lower.
        if (Build.VERSION.SDK_INT <= 22) {
            Preference pref = findPreference("ENABLE_LED_IN_DND_MODE_KEY");

            if (othersCat != null && pref != null) {
                othersCat.removePreference(pref);
            }
        }

        // Registered after all setup is done. The matching unregister is in onDestroy.
        PrefsHelper.getPrefs(this).registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onPause(){
        // The exit animation pair is set before super.onPause and mirrors the enter pair set in
        // onCreate.
        overridePendingTransition(AppResources.anim.pull_back_in, AppResources.anim.pull_back_out);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        PrefsHelper.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * The following keys are only meant to be used in Pro version!
     */
    static final String proOnlyPreferenceKeys[] = { "SHOW_TIME_KEY",
            "LOW_BATTERY_LIMIT_KEY", "SHOW_BATTERY_STASTS_KEY",
            "CLEAR_NOTIFICATIONS_METHOD_KEY",
            "LED_CHANGE_MODE_METHOD_KEY",
            "CYDERO_LIGHT_THEME_KEY",
            "MANAGE_PREDEFINED_APPS_KEY",
            "DISABLE_BACK_BUTTON_ON_SCREEN_KEY",
            "BACKUP_PREFS_KEY", "RESTORE_PREFS_KEY", "IS_POCKET_MODE_ENABLED_KEY",
            "TEXT_COLOR_KEY",
            "TEXT_SIZE_KEY", "ENABLE_LED_IN_DND_MODE_KEY",
    };

    /**
     * Shows a non-cancelable dialog with two fields prefilled from the global blinkfrequency_on
     * and blinkfrequency_off ints. OK parses both fields before writing anything, so an empty or
     * non-numeric field changes nothing stored and only shows a toast. Only after both parse is
     * the list set to the custom value and the two times stored.
     */
    protected void showCustomBlinkDialog(final ListPreference pref, final Context context) {
        LayoutInflater factory = getLayoutInflater();

        final View textEntryView = factory.inflate(AppResources.layout.preferencecustomled, null);

        final EditText txtOn = (EditText) textEntryView.findViewById(AppResources.id.editTextLEDOn);
        // StringBuilder.append(int) turns the stored int into its decimal text for the field.
        txtOn.setText(new StringBuilder().append(PrefsHelper.getInt(context, "blinkfrequency_on")).toString());

        final EditText txtOff = (EditText) textEntryView.findViewById(AppResources.id.editTextLEDOff);
        txtOff.setText(new StringBuilder().append(PrefsHelper.getInt(context, "blinkfrequency_off")).toString());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setTitle(AppResources.string.custom_blink_title).setView(textEntryView);

        dialogBuilder.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    int timeOn = Integer.parseInt(txtOn.getText().toString());
                    int timeOff = Integer.parseInt(txtOff.getText().toString());

                    // setValue stores the custom value directly. The change listener refused to
                    // store it when the entry was first picked.
                    pref.setValue("170786");
                    PrefsHelper.putInt(context, "blinkfrequency_on", timeOn);
                    PrefsHelper.putInt(context, "blinkfrequency_off", timeOff);

                } catch (Exception e) {
                    Toast.makeText(context, AppResources.string.invalid_value, Toast.LENGTH_LONG).show();
                    // the summary goes back to the list value that stays
                    CydeRoSettingsPrefActivity.updateBlinkSummary(pref, pref.getValue(), false, getApplicationContext());
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CydeRoSettingsPrefActivity.updateBlinkSummary(pref, pref.getValue(), false, getApplicationContext());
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

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one always-visible action item with id 2000 and the test string as its title.
        // onOptionsItemSelected recognises it by that title, not by the id.
        MenuItemCompat.setShowAsAction(menu.add(0, 2000, 0, getText(AppResources.string.test)),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // The test item starts a blink test with this app's package name as both the first and
        // third argument and a null label. Home finishes the activity, and any other item returns
        // false.
        if (PrefsHelper.isSame(item.getTitle(), getText(AppResources.string.test))) {
            CydeRoRootActivity.startBlinkTest(getPackageName(), null,
                    getPackageName(), this);
            handled = true;
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    handled = false;
            }
        }

        return handled;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any preference write, whatever its key, first stops sounds and reloads PrefsHelper's
        // state before the key-specific handling.
        CydeRoMainService.stopSounds();
        PrefsHelper.refreshPrefs(this);

        // A change to pocket mode or the screen-LED option restarts CydeRoMainService: it is
        // stopped, then started again.
        if (PrefsHelper.isSame(key, "IS_POCKET_MODE_ENABLED_KEY") || PrefsHelper.isSame(key, "USE_SCREEN_LED_KEY")) {
            // restart service
            Intent i = new Intent(this, CydeRoMainService.class);
             stopService(i);
             startService(i);
        }
    }

}
