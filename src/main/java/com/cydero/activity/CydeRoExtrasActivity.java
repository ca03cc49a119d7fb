/*
 * Builds the extras screen from extras_prefs and wires the buy, foreground, backup, restore and
 * light-theme rows to their listeners. Results for the backup and restore request codes come back
 * to onActivityResult. For backup it exports straight to the returned URI, and for restore it asks
 * for confirmation first. A successful import rebuilds the activity, and any preference change
 * refreshes the service's settings.
 */
package com.cydero.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.cydero.R;
import com.cydero.service.CydeRoMainService;

import x.AppHelper;
import util.BackupClickListener;
import util.BuyPrefClickListener;
import util.DeviceCheck;
import util.ForegroundChangeListener;
import util.LightThemeChangeListener;
import util.RestoreClickListener;

public class CydeRoExtrasActivity extends AppCompatPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme is applied before super.onCreate so the created views use it.
    	AppHelper.applyTheme(this);
    	overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
    	
    	super.onCreate(savedInstanceState);

		setSupportToolbar(AppHelper.createToolbar(this, getTitle(), true));

		addPreferencesFromResource(R.xml.extras_prefs);
    	
    	// setFitsSystemWindows exists from API 14, so older versions skip it.
    	if (Build.VERSION.SDK_INT >= 14) {
    		View listView = findViewById(android.R.id.list);
    		if (listView != null) {
    			listView.setFitsSystemWindows(true);
    		}
    	}

		AppHelper.applyWindowSettings(this);

		// Decides both whether the buy row stays and whether free-version setup runs.
		final boolean purchased = DeviceCheck.isPurchased(this);

		PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("PreferenceScreen");

		Preference buyP = findPreference("buyPref");
		if (purchased) {
			if (preferenceScreen != null && buyP != null) {
				preferenceScreen.removePreference(buyP);
			}
		} else if (buyP != null) {
			buyP.setOnPreferenceClickListener(new BuyPrefClickListener(this));
		}


		Preference isForegroundP = findPreference("RUN_IN_FOREGROUND_KEY");
		// These four rows are looked up without null checks, so extras_prefs must define each key.
		isForegroundP.setOnPreferenceChangeListener(new ForegroundChangeListener(this));

		Preference backupP = findPreference("BACKUP_PREFS_KEY");
		backupP.setOnPreferenceClickListener(new BackupClickListener(this));

		Preference restoreP = findPreference("RESTORE_PREFS_KEY");
		restoreP.setOnPreferenceClickListener(new RestoreClickListener(this));

		Preference lightThemeP = findPreference("CYDERO_LIGHT_THEME_KEY");
		lightThemeP.setOnPreferenceChangeListener(new LightThemeChangeListener(this));

		// Registered once the rows are wired and unregistered in onDestroy.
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
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		// 122018: the backup's document chosen, 1220180: the one to restore
		if (requestCode == BackupClickListener.REQUEST_CODE && intent != null) {
			// The backup writes the preferences to the returned document URI right away.
			AppHelper.exportPreferences(this, intent.getData());
		} else if (requestCode == RestoreClickListener.REQUEST_CODE && intent != null) {
			// A restore needs confirmation; the intent is final so the Yes lambda can read its URI
			// later, and No just closes the dialog.
			new AlertDialog.Builder(this).setMessage(getText(R.string.import_settings_question)).setCancelable(false)
					.setPositiveButton(android.R.string.yes, (dialog, which) -> importPreferences(intent.getData()))
					.setNegativeButton(android.R.string.no, null).show();
		}
		// super is called after either branch, whatever the request code.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * On success the settings are refreshed and the activity rebuilt; on failure a short toast
	 * says no export was found.
	 */
	private void importPreferences(Uri uri) {
		if (AppHelper.importPreferences(this, uri)) {
			// the restored theme and rows show at once
			AppHelper.refreshAfterChange(this);
			// recreate runs onCreate again, including applyTheme, which rebuilds the rows and
			// theme from the restored values.
			recreate();
		} else {
			Toast.makeText(this, R.string.no_export_found, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
		// Any changed key refreshes the service's settings.
		CydeRoMainService.refreshSettings();
    }
}
