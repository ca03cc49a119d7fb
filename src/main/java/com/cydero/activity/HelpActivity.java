/*
 * Shows the help layout with a toolbar, social buttons and a floating button, and closes on the
 * toolbar's Up button.
 */
package com.cydero.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import com.cydero.R;

import x.AppHelper;
import util.FloatButtonClickListener;

public class HelpActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the inflated views use it.
        AppHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);

        setContentView(R.layout.help);
        AppHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        AppHelper.configureSocialButtons(findViewById(R.id.socialButtons));
	    AppHelper.applyWindowSettings(this);

	    findViewById(R.id.buttonFloat).setOnClickListener(new FloatButtonClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        // Unlike the settings screens, which return false, other items go to the default handling.
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Pull-back animation for leaving, matching the pull-in pair used in onCreate.
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }
}
