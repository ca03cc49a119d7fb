/*
 * Builds the general settings screen from common_prefs and removes rows that do not apply: the buy
 * row once purchased, a Samsung workaround row, a DND LED row on older SDKs and the hardware LED
 * timeout while screen LED is enabled. Any preference change refreshes the service settings and
 * clears the settings cache, and two keys also restart the service.
 */
package com.cydero.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;

import com.cydero.R;
import com.cydero.service.CydeRoMainService;

import x.AppHelper;
import util.BuyPrefClickListener;
import util.DeviceCheck;
import util.SettingsCache;

@SuppressWarnings({"unused", "deprecation"})
public class CydeRoCommonSettingsActivity extends AppCompatPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the created views use it.
		AppHelper.applyTheme(this);
		overridePendingTransition(R.anim.pull_in, R.anim.pull_out);

		super.onCreate(savedInstanceState);
		AppHelper.getPreferences(this);

		// Read once and used for both the buy row and the free-version setup at the end.
		final boolean purchased = DeviceCheck.isPurchased(this);

		setSupportToolbar(AppHelper.createToolbar(this, getTitle(), true));

		addPreferencesFromResource(R.xml.common_prefs);

		// setFitsSystemWindows exists from API 14, so older versions skip it.
		if (Build.VERSION.SDK_INT >= 14) {
			View listView = findViewById(android.R.id.list);
			if (listView != null) {
				listView.setFitsSystemWindows(true);
			}
		}
		
		AppHelper.applyWindowSettings(this);
		
		PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("PreferenceScreen");
		
		Preference buyP = findPreference("buyPref");
		// Once purchased, the buy row is removed; otherwise clicks on it go to
		// BuyPrefClickListener.
		if (purchased) {
			if (preferenceScreen != null && buyP != null) {
				preferenceScreen.removePreference(buyP);
			}
		} else if (buyP != null) {
			buyP.setOnPreferenceClickListener(new BuyPrefClickListener(this));
		}
		
		// The workaround row is removed if either check holds, so it stays only on Samsung devices
		// at SDK 23 or lower; for example, a Samsung device on SDK 25 loses it.
		if (!AppHelper.isSamsungDevice()) {
			Preference samsung511WorkaroundP = findPreference("IS_SAMSUNG_511_WORKAROUND_KEY");
			if (preferenceScreen != null && samsung511WorkaroundP != null) {
				preferenceScreen.removePreference(samsung511WorkaroundP);
			}
		}

		if (Build.VERSION.SDK_INT > 23) {
			Preference samsung511WorkaroundP = findPreference("IS_SAMSUNG_511_WORKAROUND_KEY");
			if (preferenceScreen != null && samsung511WorkaroundP != null) {
				preferenceScreen.removePreference(samsung511WorkaroundP);
			}
		}

		PreferenceCategory otherP = (PreferenceCategory) findPreference("other");
		// The DND row sits in the other category, so it is removed from that category rather than
		// from the screen.
		if (Build.VERSION.SDK_INT <= 22) {
			Preference enableLedInDNDMode = findPreference("ENABLE_LED_IN_DND_MODE_KEY");
			if (otherP != null && enableLedInDNDMode != null) {
				otherP.removePreference(enableLedInDNDMode);
			}
		}

		Preference hardwareLedTimeout = findPreference(
				"HARDWARE_LED_TIMEOUT");
		if (hardwareLedTimeout != null && AppHelper.isScreenLedEnabled(this)) {
			if (preferenceScreen != null) {
				preferenceScreen.removePreference(hardwareLedTimeout);
			}
		}

		// Registered after the rows are set up and unregistered in onDestroy.
		AppHelper.getPreferences(this).registerOnSharedPreferenceChangeListener(this);

        if (!purchased) {
            AppHelper.setupFreeVersion(this);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		AppHelper.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences arg0, String key) {
		CydeRoMainService.refreshSettings();
		// Cleared on each change, whichever key changed.
		SettingsCache.getInstance().clear();

		// these settings only take effect after the service is restarted
		if (AppHelper.isEqual(key, "IS_POCKET_MODE_ENABLED_KEY") ||
				AppHelper.isEqual(key, "USE_SCREEN_LED_KEY")) {
			Intent serviceIntent = new Intent(this, CydeRoMainService.class);
			stopService(serviceIntent);
			startService(serviceIntent);
		}
    }
}
