/*
 * Shows the help layout with its system bars set up and configures the social buttons in it. It
 * closes on the home button and plays pull animations on entry and on pause.
 */
package com.cydero.lib.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import util.AppResources;
import util.PrefsHelper;

public class HelpActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so it is in place before any view is created. The entry
		// animation is set after the super call.
		PrefsHelper.applyTheme(this);

		super.onCreate(savedInstanceState);

		overridePendingTransition(AppResources.anim.pull_in, AppResources.anim.pull_out);
		setContentView(AppResources.layout.help);


        PrefsHelper.setupSystemBars(findViewById(android.R.id.content), this, getTitle(), false);

		PrefsHelper.configureSocialButtons(findViewById(AppResources.id.socialButtons));

        PrefsHelper.applyWindowStyle(this);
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
    @Override
    protected void onPause() {
    	overridePendingTransition(AppResources.anim.pull_back_in, AppResources.anim.pull_back_out);
    	super.onPause();
    }

}
