/*
 * Builds a settings screen: it applies the theme, sets the layout, adds a toolbar with a test
 * menu, and places a CommonSettingsFragment in the main container. Toolbar menu clicks are sent to
 * onOptionsItemSelected, which starts a test notification or closes the screen.
 */
package com.cydero.activity.preferences;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydero.R;
import com.cydero.activity.CydeRoMainActivity;

import helper.ActivityHelper;
import helper.CommonSettingsFragment;

public class CommonSettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme comes first, since views take their theme when they are built.
        ActivityHelper.applyTheme(this);
        setContentView(R.layout.fragment);
        super.onCreate(savedInstanceState);

        Toolbar toolbar = ActivityHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        if (toolbar != null) {
            // Menu items on a standalone Toolbar do not reach the activity's options callback on
            // their own, so clicks are forwarded to it here.
            toolbar.inflateMenu(R.menu.menu_test);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return CommonSettingsActivity.this.onOptionsItemSelected(item);
                }
            });
        }

        CommonSettingsFragment commonSettingsFragment = new CommonSettingsFragment();
        // replace swaps out whatever fragment already sits in main_container.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container,
                commonSettingsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The test item is matched by its title text, not by its id.
        if (ActivityHelper.sameText(item.getTitle(), getText(R.string.test))) {
            CydeRoMainActivity.startTestNotification(getPackageName(), (String) getText(R.string.led_blinker_app_name), "",
                    this);
            return true;
        }
        // The home (up) button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
