package com.cydero.activity.preferences;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.cydero.R;
import com.cydero.activity.CydeRoMainActivity;

import x.AppPrefs;
import x.ExtrasFragment;

public class ExtrasActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment);

        Toolbar toolbar = AppPrefs.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        toolbar.inflateMenu(R.menu.menu_test);

        // The toolbar is not installed as the action bar, so its menu clicks are routed to
        // onOptionsItemSelected by hand.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        AppPrefs.applyLocale(this);

        super.onCreate(savedInstanceState);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Using replace rather than add means a restored fragment is swapped for a fresh one
        // instead of being stacked under it.
        fragmentTransaction.replace(R.id.main_container, new ExtrasFragment());
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The test item is matched by its title text, not by its id.
        if (AppPrefs.textEquals(item.getTitle(), getText(R.string.test))) {
            CydeRoMainActivity.startTestNotification(getPackageName(), (String) getText(R.string.led_blinker_app_name), "", this);
            return true;
        }

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        // Unknown items return false and get no default handling.
        return false;
    }
}
