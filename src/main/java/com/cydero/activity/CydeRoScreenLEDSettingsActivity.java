/*
 * Shows the screen-LED preferences and attaches listeners to the on/off switch, an optional
 * text-color entry and a global blink-frequency list. The blink list is seeded from PrefKeys for
 * this package before its change listener is attached. A menu item recognized by its title fires a
 * test notification through the main activity.
 */
package com.cydero.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuItem;

import com.cydero.R;

import x.AppHelper;
import x.GlobalBlinkFrequencyChangeListener;
import util.DeviceCheck;
import app.core.PrefKeys;
import x.ScreenLedToggleListener;
import x.TextColorClickListener;

public class CydeRoScreenLEDSettingsActivity extends AppCompatPreferenceActivity {


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppHelper.applyTheme(this);
		overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
		
		super.onCreate(savedInstanceState);

		AppHelper.getPreferences(this);

		// The toolbar is fetched by R.id.toolbar from the view tree instead of taking
		// createToolbar's return value.
		AppHelper.createToolbar(this, getTitle(), true);
		setSupportToolbar(findViewById(R.id.toolbar));

		addPreferencesFromResource(R.xml.screen_led_prefs);

		final Preference screenLedPref = findPreference("USE_SCREEN_LED_KEY");
		screenLedPref.setOnPreferenceChangeListener(new ScreenLedToggleListener(this));
		
		final Preference textColorPref = findPreference("TEXT_COLOR_KEY");
		// Only the text-color entry is null-checked, so it may be missing from screen_led_prefs;
		// the other two entries must exist.
		if (textColorPref!=null)
		textColorPref.setOnPreferenceClickListener(new TextColorClickListener(this));

		ListPreference blinkFrequencyPref = (ListPreference) findPreference("GLOBAL_BLINKFREQUENCY");
		// Concatenating with "" turns the frequency into the string form a ListPreference value
		// uses; it must equal one of the list's entry values to show as selected.
		blinkFrequencyPref.setValue("" + PrefKeys.getBlinkFrequency(getPackageName(), this));
		blinkFrequencyPref.setOnPreferenceChangeListener(new GlobalBlinkFrequencyChangeListener(this, blinkFrequencyPref));

		
		if (!DeviceCheck.isSupported(this))
			AppHelper.applyWindowSettings(this);

		AppHelper.applyWindowSettings(this);
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_test, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The test item is matched by its title text, not by id.
		if (AppHelper.isEqual(item.getTitle(), getText(R.string.test))) {

			CydeRoMainActivity.startTestNotification(getPackageName(), (String) getText(R.string.led_blinker_app_name), "", this);
			return true;
		}

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		}

		// Unhandled items return false here instead of deferring to the superclass.
		return false;
	}
	
	@Override
	public void onPause() {
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
		super.onPause();
	}


}
