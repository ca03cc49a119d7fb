/*
 * Shows the predefined-apps settings from an XML resource under a toolbar and closes on the home
 * button. It plays pull animations on entry and on pause.
 */
package com.cydero.lib.activity;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import util.AppResources;
import util.PrefsHelper;

public class CydeRoManagePredefinedAppsPrefActivity extends AppCompatPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		PrefsHelper.applyTheme(this);

		overridePendingTransition(AppResources.anim.pull_in, AppResources.anim.pull_out);
		super.onCreate(savedInstanceState);

		PrefsHelper.setupToolbar(this, getTitle(), false, false);


		setSupportActionBar2((Toolbar)findViewById(AppResources.id.toolbar));
		addPreferencesFromResource(AppResources.xml.preferences_manage_apps);


		// Set on every creation, whether or not anything is then changed, so UPDATE_UI is true
		// whenever this screen has been opened.
		PrefsHelper.putFlag(this, "UPDATE_UI", true);


        PrefsHelper.applyWindowStyle(this);
	}


	@Override
	protected void onPause() {
		overridePendingTransition(AppResources.anim.pull_back_in, AppResources.anim.pull_back_out);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}



}
