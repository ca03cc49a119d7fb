/*
 * Shows and edits the notification settings of one app, whose AppInfo arrives as the intent extra
 * APP_INFO_GUI_KEY. onCreate builds the screen from app_specific_prefs and removes rows that do
 * not apply to this app or to simple mode. It then seeds each remaining row from RepeatHelper
 * using appInfo.key and attaches a change listener to each. Picker results come back through
 * onActivityResult to a RingtoneResultHandler. A card above the list shows the app and its LED
 * color, and it is rebuilt whenever the color changes. Static accessors expose appInfo, the
 * handler and the summary formatters to code outside the activity.
 */
package com.cydero.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.R;
import com.cydero.service.CydeRoMainService;

import util.AppHelper;
import util.AppInfo;
import util.AppCardClickListener;
import util.BlinkFrequencyChangeListener;
import util.CancelClickListener;
import util.FlashLightChangeListener;
import util.ListHelper;
import util.PopupChangeListener;
import util.RepeatFlashCountChangeListener;
import util.RepeatHelper;
import util.RepeatIntervalFlashChangeListener;
import util.RepeatIntervalSoundChangeListener;
import util.RepeatIntervalVibrationChangeListener;
import util.RepeatSoundChangeListener;
import util.RepeatSoundCountChangeListener;
import util.RepeatVibrationChangeListener;
import util.RingtoneResultHandler;
import util.SaveBlinkClickListener;
import util.ScreenOnSoundVibChangeListener;
import util.SmartNotificationChangeListener;
import util.SoundUriChangeListener;
import util.VibrationChangeListener;

public class CydeRoAppSpecificSettingsActivity extends AppCompatPreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Receives ringtone-pick and color-pick results from onActivityResult and is handed out to
	 * other classes by getResultHandler.
	 */
	public final RingtoneResultHandler helper = new RingtoneResultHandler();

    /**
     * Set from the launching intent in onCreate; every row on this screen is read and shown for
     * appInfo.key.
     */
    public AppInfo appInfo;
    /**
     * The card currently attached as the list header, kept so addAppHeader can remove it before
     * adding a new one.
     */
    public View headerView;

    public static AppInfo getAppInfo(CydeRoAppSpecificSettingsActivity activity) {
        return activity.appInfo;
    }

    public static RingtoneResultHandler getResultHandler(CydeRoAppSpecificSettingsActivity activity) {
        return activity.helper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_test, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled picker leaves settings unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == CydeRoMainActivity.PICK_REQUEST_CODE && data != null) {
            helper.onPickResult(this, data);
        } else if (requestCode == CydeRoMainActivity.COLOR_REQUEST_CODE && data != null) {
            helper.onColorResult(this, data);
            // The header card shows the LED color, so it is rebuilt after a new color is chosen.
            addAppHeader();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The test item is matched by its title text rather than by its id; it fires a test
        // notification using this app's key, title and color key.
        if (AppHelper.isEqual(item.getTitle(), getText(R.string.test))) {
            CydeRoMainActivity.startTestNotification(appInfo.key, appInfo.title, appInfo.colorKey, this);
            return true;
        } else {

            switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
            }
        }

        // Any other item is reported as unhandled.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views created there pick it up.
        AppHelper.applyTheme(this);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);

        super.onCreate(savedInstanceState);

        // The rest of onCreate dereferences appInfo, so the launching intent must carry this
        // extra.
        appInfo = (AppInfo) getIntent().getSerializableExtra("APP_INFO_GUI_KEY");

        setTitle(appInfo.title);

        // Uses the title just set, which is the app's title, for the support toolbar.
        setSupportToolbar(AppHelper.createToolbar(this, getTitle(), true));

        addPreferencesFromResource(R.xml.app_specific_prefs);

        AppHelper.setupActivity(this);

        // Read once here for the blink frequency row; addAppHeader reads it again on its own.
        boolean isSimpleMode = AppHelper.isSimpleMode(this);

        Preference warningInfoPref = findPreference("WARNING_INFO");
        // The warning row is removed when there is no warning text for this app. Otherwise both
        // its title and its summary are coloured red across their full length.
        if (warningInfoPref != null) {
            String warningInfoText = AppHelper.getWarningInfo(appInfo.key, this);

            if (ListHelper.isEmpty(warningInfoText)) {

                PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("PreferenceScreen");
                preferenceScreen.removePreference(warningInfoPref);
            } else {

                SpannableString warningTitle = new SpannableString(getText(R.string.warning));
                warningTitle.setSpan(new ForegroundColorSpan(Color.RED), 0,
                        warningTitle.length(), 0);
                warningInfoPref.setTitle(warningTitle);

                SpannableString warningInfoFinalText = new SpannableString(warningInfoText);
                warningInfoFinalText.setSpan(new ForegroundColorSpan(Color.RED), 0,
                        warningInfoText.length(), 0);
                warningInfoPref.setSummary(warningInfoFinalText);
            }
        }

        Preference lowBarPref = findPreference("LOW_BATTERY_LIMIT_KEY");

        if (lowBarPref != null) {
            // The low battery limit row stays only for the entry whose key is BATTERY_COLOR_KEY.
            if (!appInfo.key.equals("BATTERY_COLOR_KEY")) {
                PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("PreferenceScreen");
                preferenceScreen.removePreference(lowBarPref);
            }
        }

		ListPreference blinkFrequencyP = (ListPreference) findPreference("CUSTOM_NOTIFICATION_BLINK_FREQUENCY");

        // In simple mode the blink frequency row is taken off the screen, but it is still filled
        // and given a listener below.
        if (isSimpleMode) {
            PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("PreferenceScreen");
            preferenceScreen.removePreference(blinkFrequencyP);
        }

		// ListPreference holds string values, so the stored number is converted to its decimal
		// text before setValue. The same pattern repeats for every list row below.
		blinkFrequencyP.setValue(""
				+ RepeatHelper.getBlinkFrequency(appInfo.key, this));
		blinkFrequencyP
				.setOnPreferenceChangeListener(new BlinkFrequencyChangeListener(this, blinkFrequencyP));


		CheckBoxPreference flashLightP = (CheckBoxPreference) findPreference("CUSTOM_FLASH_LIGHT_ENABLED_KEY");

		flashLightP.setChecked(RepeatHelper.isFlashLightEnabled(appInfo.key, this));
		flashLightP.setOnPreferenceChangeListener(new FlashLightChangeListener(this));

		CheckBoxPreference showPopUpInfoP = (CheckBoxPreference) findPreference("CUSTOM_NOTIFICATION_SHOW_POPUP_KEY");

		showPopUpInfoP.setChecked(RepeatHelper.isShowPopup(appInfo.key, this));
		showPopUpInfoP
				.setOnPreferenceChangeListener(new PopupChangeListener(this));

		CheckBoxPreference showSoundAndVibWhenScreenOn = (CheckBoxPreference) findPreference("CUSTOM_NOTIFICATION_SHOW_SOUND_AND_VIB_WHEN_SCREEN_ON_KEY");

		showSoundAndVibWhenScreenOn.setChecked(RepeatHelper.isSoundAndVibWhenScreenOn(appInfo.key, this));
		showSoundAndVibWhenScreenOn
				.setOnPreferenceChangeListener(new ScreenOnSoundVibChangeListener(this));

		ListPreference vibrationP = (ListPreference) findPreference("CUSTOM_NOTIFICATION_VIBRATION_KEY");

		vibrationP.setValue(""
				+ RepeatHelper.getVibration(appInfo.key, this));
		vibrationP
				.setOnPreferenceChangeListener(new VibrationChangeListener(this));

		RingtonePreference soundP = (RingtonePreference) findPreference("CUSTOM_NOTIFICATION_SOUND_URI_KEY");

		// The XML key is replaced with a per-app key from RepeatHelper, so the picker persists its
		// URI under this app's own key.
		soundP.setKey(RepeatHelper.getSoundUriKey(appInfo.key));
		// The summary is set from the current sound URI before the listener is attached, so the
		// row opens showing the existing choice.
		setRingtoneSummary(
				soundP,
				R.string.sound_summary,
				RepeatHelper.getSoundUri(appInfo.key, this));
		soundP.setOnPreferenceChangeListener(new SoundUriChangeListener(this, soundP));

		EditTextPreference smartNotificationP = (EditTextPreference) findPreference(
				"CUSTOM_NOTIFICATION_SMART_NOTIFICATION_KEY");

        // Read once and reused for both the summary and the text field.
        String filter = RepeatHelper.getSmartNotificationFilter(appInfo.key, this);

		setSmartNotificationSummary(smartNotificationP, filter);

		// Like the sound row, the text is persisted under a per-app key rather than the key from
		// the XML.
		smartNotificationP.setKey(RepeatHelper.getSmartNotificationKey(appInfo.key));
		smartNotificationP.setText(filter);
		smartNotificationP
				.setOnPreferenceChangeListener(new SmartNotificationChangeListener(this, smartNotificationP));

        // Both smart notification rows stay only when the app key contains SMART_NOTIFICATION; for
        // example, BATTERY_COLOR_KEY loses both rows.
        if (!appInfo.key.contains("SMART_NOTIFICATION")) {
            PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("PreferenceScreen");
            preferenceScreen.removePreference(smartNotificationP);
            preferenceScreen = (PreferenceScreen) findPreference("PreferenceScreen");
            preferenceScreen.removePreference(findPreference("CUSTOM_NOTIFICATION_SMART_NOTIFICATION_KEY2"));
        }

		// The repeat count, the repeat switches and the repeat intervals for vibration, sound and
		// flash light are each seeded from RepeatHelper for this app and each gets its own change
		// listener.
		ListPreference repeatVibrationSoundCountP = (ListPreference) findPreference("CUSTOM_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY");

		repeatVibrationSoundCountP.setValue(""
				+ RepeatHelper.getRepeatVibrationSoundCount(appInfo.key, this));
		repeatVibrationSoundCountP
				.setOnPreferenceChangeListener(new RepeatSoundCountChangeListener(this));

		ListPreference repeatVibrationP = (ListPreference) findPreference("CUSTOM_NOTIFICATION_REPEAT_VIBRATION_KEY");

		repeatVibrationP.setValue(""
				+ RepeatHelper.getRepeatVibration(appInfo.key, this));
		repeatVibrationP
				.setOnPreferenceChangeListener(new RepeatVibrationChangeListener(this));

		RingtonePreference repeatSoundP = (RingtonePreference) findPreference("CUSTOM_NOTIFICATION_REPEAT_SOUND_URI_KEY");
		// The repeat sound picker also persists under its own per-app key.
		repeatSoundP.setKey(RepeatHelper.getRepeatSoundUriKey(appInfo.key));
		setRingtoneSummary(
				repeatSoundP,
				R.string.sound_summary,
				RepeatHelper.getRepeatSoundUri(appInfo.key, this));
		repeatSoundP.setOnPreferenceChangeListener(new RepeatSoundChangeListener(this, repeatSoundP));

		ListPreference repeatIntervalVibrationP = (ListPreference) findPreference("CUSTOM_NOTIFICATION_REPEAT_INTERVAL_VIBRATION_KEY");

		repeatIntervalVibrationP.setValue(""
				+ RepeatHelper.getRepeatIntervalVibration(appInfo.key, this));
		repeatIntervalVibrationP
				.setOnPreferenceChangeListener(new RepeatIntervalVibrationChangeListener(this));

		ListPreference repeatIntervalSoundP = (ListPreference) findPreference("CUSTOM_NOTIFICATION_REPEAT_INTERVAL_SOUND_KEY");

		repeatIntervalSoundP.setValue(""
				+ RepeatHelper.getRepeatIntervalSound(appInfo.key, this));
		repeatIntervalSoundP
				.setOnPreferenceChangeListener(new RepeatIntervalSoundChangeListener(this));



		ListPreference repeatFlashLightP = (ListPreference) findPreference("CUSTOM_NOTIFICATION_REPEAT_FLASH_LIGHT_COUNT_KEY");

		repeatFlashLightP.setValue(""
				+ RepeatHelper.getRepeatFlashLightCount(appInfo.key, this));
		repeatFlashLightP
				.setOnPreferenceChangeListener(new RepeatFlashCountChangeListener(this));

		ListPreference repeatIntervalFlashLightP = (ListPreference) findPreference("CUSTOM_NOTIFICATION_REPEAT_INTERVAL_FLASH_LIGHT_KEY");

		repeatIntervalFlashLightP.setValue(""
				+ RepeatHelper.getRepeatIntervalFlashLight(appInfo.key, this));
		repeatIntervalFlashLightP
				.setOnPreferenceChangeListener(new RepeatIntervalFlashChangeListener(this));

		// Registered only after every row has been seeded, so the setValue and setChecked writes
		// above do not reach this activity's listener. It is unregistered in onDestroy.
		AppHelper.getPreferences(this).registerOnSharedPreferenceChangeListener(this);

		// The header is built last, once appInfo has been read.
		addAppHeader();
    }

	/**
	 * Builds the card shown above the settings list from the app icon, the title and an LED icon
	 * chosen from the app's LED color info. It does nothing if the list view cannot be found. Any
	 * earlier header is removed first, so a call made after a color change replaces the card
	 * instead of stacking a second one.
	 */
	public final void addAppHeader() {
        ListView listView = (ListView) findViewById(android.R.id.list);

        if (listView != null) {
            LayoutInflater layoutInflater = getLayoutInflater();

            // Inflated without a parent because addHeaderView attaches it to the list.
            View v = layoutInflater.inflate(R.layout.cardview_row2, null);

            ImageView appIcon = (ImageView) v.findViewById(R.id.appIcon);
            // Requested at size 50, the same size used for the LED icon below.
            appIcon.setImageBitmap(CydeRoMainService.getAppIcon(appInfo.key, 50, false, this));

            TextView appName = (TextView) v.findViewById(R.id.title);
            appName.setText(appInfo.title);

            int ledColorInfo = CydeRoMainActivity.getLedColor(this, appInfo.colorKey);

            boolean isSimpleMode = AppHelper.isSimpleMode(this);

            // -2 and -4 are special markers instead of a real color
            if (!isSimpleMode && (ledColorInfo == -2 ||
                    ledColorInfo == -4) ) {

                ledColorInfo = Color.BLUE;
            }

            ImageView ledIcon = (ImageView) v.findViewById(R.id.ledIcon);

            // In simple mode, -2 shows the app's own icon and -4 a drawn LED icon; any other value
            // is drawn as a color swatch.
            if (ledColorInfo == -2) {
                ledIcon.setImageBitmap(CydeRoMainService.getAppIcon(appInfo.key, 50, false, this));
            } else if (ledColorInfo == -4) {
                ledIcon.setImageBitmap(AppHelper.createLedIcon(this, appInfo.key, 50));
            } else {
                ledIcon.setImageBitmap(CydeRoMainService.createColorIcon(ledColorInfo, 50, this, true));
            }

            // One listener, given the LED icon view, serves both the icon and the whole card.
            AppCardClickListener cardClickListener = new AppCardClickListener(this, ledIcon);

            ledIcon.setOnClickListener(cardClickListener);
            View cardLayout = v.findViewById(R.id.cardLayout);
            cardLayout.setOnClickListener(cardClickListener);

            v.setBackgroundColor(Color.TRANSPARENT);

            if (headerView != null) {
                listView.removeHeaderView(headerView);
            }

            listView.addHeaderView(v);
            headerView = v;
        }
    }

    @Override
    public void onPause() {
        // Plays the pull-back animation pair as the screen is left, matching the pull-in pair used
        // in onCreate.
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, balancing the registration at the end of onCreate.
        AppHelper.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
        // Any changed key, not only this app's keys, refreshes the service's settings.
        CydeRoMainService.refreshSettings();
    }

    /**
     * Static entry point that forwards to setRingtoneSummary on the given activity.
     */
    public static void updateRingtoneSummary(CydeRoAppSpecificSettingsActivity context,
                                              RingtonePreference soundP,
                                              int soundSummaryResourceId,
                                              Object result) {
        context.setRingtoneSummary(soundP, soundSummaryResourceId, result);
	}

	public static void updateSmartNotificationSummary(CydeRoAppSpecificSettingsActivity context,
                                                       EditTextPreference smartNotificationP,
                                                       Object result) {
        context.setSmartNotificationSummary(smartNotificationP, result);
	}

    /**
     * A non-empty result is cast to String, parsed as a URI, and the ringtone's title is formatted
     * into the summary resource; a null or empty result shows the silent text instead.
     */
    public final void setRingtoneSummary(RingtonePreference soundP, int soundSummaryResourceId, Object result) {

        String value;
        if (result != null && !ListHelper.isEmpty(result.toString())) {
            value = RingtoneManager.getRingtone(this,
                    Uri.parse((String) result)).getTitle(this);
        } else {
            value = (String) getText(R.string.silent);
        }

        soundP.setSummary(String.format((String) getText(soundSummaryResourceId), value));
    }

    /**
     * The summary is the smart notification description, a newline, the filter label, a colon and
     * then the filter, all in red. A null or empty filter is shown as the not-specified text; for
     * example, a filter of sale ends the summary with ": sale".
     */
    public final void setSmartNotificationSummary(EditTextPreference smartNotificationP, Object result) {
        Object value = result;
        if (value == null || value.toString().length() == 0) {
            value = getText(R.string.manage_smart_notification_filter_not_specified);
        }

        SpannableString warningInfoText = new SpannableString(
                getText(R.string.smart_notification_lab_desc)
                        + "\n"
                        + getText(R.string.manage_smart_notification_filter)
                        + ": " + value);

        warningInfoText.setSpan(new ForegroundColorSpan(Color.RED), 0,
                warningInfoText.length(), 0);
        smartNotificationP.setSummary(warningInfoText);
    }

    /**
     * Opens a dialog with LED on-time and off-time fields filled from the current values for key.
     * OK passes both fields, the key and the list row to SaveBlinkClickListener, and Cancel uses
     * CancelClickListener.
     */
    public static void showCustomBlinkDialog(String key,
                                       ListPreference ledBlinksP,
                                       Context context) {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.preferencecustomled, null);

        EditText customLedOn = (EditText) dialogView.findViewById(R.id.editTextLEDOn);
        customLedOn.setText("" + RepeatHelper.getLedOnTime(key, context));
        EditText customLedOff = (EditText) dialogView.findViewById(R.id.editTextLEDOff);
        customLedOff.setText("" + RepeatHelper.getLedOffTime(key, context));

        // In simple mode the off-time field and its label are hidden, but the field is still
        // handed to the save listener.
        if (AppHelper.isSimpleMode(context)) {
            customLedOff.setVisibility(View.GONE);
            View textLedOff = dialogView.findViewById(R.id.textLEDOffText);
            textLedOff.setVisibility(View.GONE);
        }

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(
                context)
            .setTitle(R.string.custom_blink_title).setView(dialogView);

        // Not cancelable, so back or an outside tap does not close it; only its buttons do.
        alertDialogBuilderUserInput
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok,
                    new SaveBlinkClickListener(customLedOn, customLedOff, context, key,
                            ledBlinksP))
            .setNegativeButton(
                    android.R.string.cancel,
                    new CancelClickListener());

        AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
    }
}
