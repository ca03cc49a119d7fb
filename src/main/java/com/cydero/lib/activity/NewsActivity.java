/*
 * Shows the what's-new screen with the installed version name in its title, and records the
 * news-shown and cookie-warning prefs as true. The theme and the title are set before
 * super.onCreate. If the version lookup throws, the activity keeps its default title.
 */
package com.cydero.lib.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.cydero.R;
import com.cydero.activity.CydeRoMainActivity;
import x.AppHelper;

public class NewsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppHelper.applyTheme(this);
		AppHelper.setBooleanPref(this, CydeRoMainActivity.getNewsShownKey(this), true);

		try {
			String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			setTitle(getText(R.string.news) + " " + versionName);
		} catch (Exception e) {
		}

		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
		setContentView(R.layout.whatsnew);

		TextView newsTextView = findViewById(R.id.whatsNewTextView);

		AppHelper.setBooleanPref(this, "COOKIE_WARNING_SHOWN", true);

		// The text is the what's-new string, then a blank line, then the Samsung workaround
		// description.
		newsTextView.setText(getText(R.string.whatsnew) + "\n\n" + getText(R.string.samsung_511_workaround_desc));

		AppHelper.createToolbar(this, getTitle(), false);
		AppHelper.configureSocialButtons(findViewById(R.id.socialButtons));

		AppHelper.applyWindowSettings(this);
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
		overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
		super.onPause();
	}
}
