package com.cydero.lib.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import common.AppResources;
import common.PrefsHelper;

/**
 * Shows the what's-new text with the app version in the title.
 */
public class NewsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PrefsHelper.applyTheme(this);
		// Set first, so the flag is stored even if the version lookup below fails.
		PrefsHelper.setBooleanPref(this, CydeRoRootActivity.getNewsShownKey(this), true);

		try {
			// A failed lookup keeps the default title. setupToolbar runs later, so it picks up the
			// title set here.
			String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			setTitle(getText(AppResources.string.news) + " " + versionName);
		} catch (Exception e) {
		}

		super.onCreate(savedInstanceState);
		overridePendingTransition(AppResources.anim.pull_in, AppResources.anim.pull_out);
		setContentView(AppResources.layout.whatsnew);

		TextView newsTextView = (TextView) findViewById(AppResources.id.whatsNewTextView);

		// Opening this screen also marks the cookie warning as shown.
		PrefsHelper.setBooleanPref(this, "COOKIE_WARNING_SHOWN", true);

		newsTextView.setText(getText(AppResources.string.whatsnew) + "\n\n" + getText(AppResources.string.samsung_511_workaround_desc));

		PrefsHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle(), false);
		PrefsHelper.configureSocialButtons(findViewById(AppResources.id.socialButtons));

		PrefsHelper.restoreTheme(this);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onPause() {
		overridePendingTransition(AppResources.anim.pull_back_in, AppResources.anim.pull_back_out);
		super.onPause();
	}
}
