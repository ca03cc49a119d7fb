/*
 * Shows a fixed settings layout of six entries, each opening its own click listener that receives
 * this activity; the screen keeps no state of its own. Theme and enter transition are applied
 * before super.onCreate, and the reverse transition runs on pause.
 */
package com.cydero.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import com.cydero.R;

import x.AppHelper;
import x.CommonSettingsClickListener;
import x.ExtrasClickListener;
import x.InfoClickListener;
import x.NightModeClickListener;
import x.PrivacyClickListener;
import x.ScreenLedClickListener;

public class CydeRoSettingsActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		AppHelper.applyTheme(this);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		// The toolbar is set up from the root content view, so this has to follow setContentView.
		AppHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
		AppHelper.applyWindowSettings(this);

		// Each id must exist in R.layout.settings, since a missing one makes findViewById return
		// null.
		findViewById(R.id.common_settings).setOnClickListener(new CommonSettingsClickListener(this));
		findViewById(R.id.use_screen_led).setOnClickListener(new ScreenLedClickListener(this));
		findViewById(R.id.nightmode).setOnClickListener(new NightModeClickListener(this));
		findViewById(R.id.extras).setOnClickListener(new ExtrasClickListener(this));
		findViewById(R.id.privacy).setOnClickListener(new PrivacyClickListener(this));
		findViewById(R.id.info).setOnClickListener(new InfoClickListener(this));

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up/home closes the screen; other items go to the superclass.
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
		super.onPause();
	}


}
