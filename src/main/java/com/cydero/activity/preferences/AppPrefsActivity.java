/*
 * Shows the per-app notification settings for the AppInfo passed in the launching intent. The
 * toolbar is tinted from the app's icon, and each bottom tab swaps in a settings fragment that
 * gets the same AppInfo as its arguments. Leaving through back or the toolbar's navigation arrow
 * first runs the smart-notification filter check, and only then returns RESULT_OK with the
 * original intent. Toolbar menu clicks go through onOptionsItemSelected, which sends a test
 * notification, launches, blocks or deletes the app's entry.
 */
package com.cydero.activity.preferences;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.cydero.activity.CydeRoMainActivity;

import x.AppHelper;
import com.cydero.R;
import app.alerts.AppActions;
import app.core.LedSettingsHelper;
import app.core.AppInfo;
import com.cydero.service.CydeRoMainService;
import util.CollectionUtil;
import app.core.LedSettingsFragment;
import app.core.AppFlashPrefsFragment;
import app.core.PrefKeys;
import app.core.AppSoundPrefsFragment;
import app.core.VibrationPrefsFragment;

public class AppPrefsActivity extends AppCompatActivity {

    /**
     * Replaced on every tab selection; only the latest instance is kept and given arguments.
     */
    private Fragment currentFragment;
    private FragmentManager contentManager;
    private AppInfo appInfo;

    /**
     * Gate for leaving the screen: on failure it shows the hint and forces the common tab, so the
     * missing field is in view, and returns false so the caller stays open.
     */
    private boolean validateSettings() {
        if (needsRedTextFill()) {
            Toast.makeText(this, getText(R.string.please_fill_red_text), Toast.LENGTH_LONG).show();
            ((BottomNavigationView) findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_common);
            return false;
        }
        return true;
    }

    private boolean needsRedTextFill() {
        String packageName = appInfo.packageName;
        // For example, a package name containing "SMART_NOTIFICATION" whose stored filter list is
        // null or empty yields true and blocks leaving; any other name passes regardless of
        // filters.
        return packageName.contains("SMART_NOTIFICATION") && CollectionUtil.isNullOrEmpty(PrefKeys.getSmartNotificationFilter(packageName, this));
    }

    void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (validateSettings()) {
            // The launching intent is handed back unchanged as the result data, so the caller gets
            // its own extras back.
            setResult(Activity.RESULT_OK, getIntent());
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        setContentView(R.layout.prefs_bottom_layout);
        appInfo = (AppInfo) getIntent().getSerializableExtra("APP_INFO_GUI_KEY");
        // Without an AppInfo the method stops after setting the layout, so no toolbar actions or
        // tabs are wired.
        if (appInfo == null) {
            return;
        }

        setTitle(appInfo.label);
        Toolbar toolbar = AppHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_app_settings);

            // The icon is loaded at size 50; with no icon the toolbar keeps its default colors.
            Bitmap bitmapApp = CydeRoMainService.loadIconBitmap(appInfo.packageName, 50, false, this);
            if (bitmapApp != null) {
                int barColor = LedSettingsHelper.adjustColor(LedSettingsHelper.getAppColor(this, appInfo, bitmapApp));
                toolbar.setBackgroundColor(barColor);
                // The text color is chosen against the bar color, starting from a fresh TextView's
                // default text color, so the title and icons stay readable on the app's color.
                int newTextColor = LedSettingsHelper.getContrastTextColor(new TextView(this).getCurrentTextColor(), barColor);
                toolbar.setTitleTextColor(newTextColor);
                if (toolbar.getNavigationIcon() != null) {
                    toolbar.getNavigationIcon().setTint(newTextColor);
                }
                // A zero result still tints the title and navigation icon, but leaves the overflow
                // and menu icons as they are.
                if (newTextColor != 0) {
                    if (toolbar.getOverflowIcon() != null) {
                        toolbar.getOverflowIcon().setTint(newTextColor);
                    }
                    for (int i = 0; i < toolbar.getMenu().size(); i++) {
                        Drawable icon = toolbar.getMenu().getItem(i).getIcon();
                        if (icon != null) {
                            icon.setTint(newTextColor);
                        }
                    }
                }
            }
            // Sends toolbar menu taps through the same handler as the options menu, so every
            // action is handled in one place.
            toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
            // Applies the same validation as back press before finishing.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateSettings()) {
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }
                }
            });
        }

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.inflateMenu(R.menu.menu_app_prefs);
        contentManager = getSupportFragmentManager();
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                final int itemId = item.getItemId();
                if (itemId == R.id.action_common) {
                    currentFragment = new LedSettingsFragment();
                } else if (itemId == R.id.action_sound) {
                    currentFragment = new AppSoundPrefsFragment();
                } else if (itemId == R.id.action_vibration) {
                    currentFragment = new VibrationPrefsFragment();
                } else if (itemId == R.id.action_flash) {
                    currentFragment = new AppFlashPrefsFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("APP_INFO_GUI_KEY", appInfo);
                currentFragment.setArguments(bundle);
                // On a restore only the selection made in onCreate keeps the tab the fragment
                // manager brings back; a tap later replaces it.
                if (savedInstanceState == null || getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    contentManager
                            .beginTransaction()
                            .replace(R.id.main_container, currentFragment)
                            .commit();
                }
                return true;
            }
        });
        // Selecting the common tab here fires the listener above during creation, which builds the
        // first fragment.
        bottomNavigationView.setSelectedItemId(R.id.action_common);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The test entry is matched by its title text rather than by id, and it is checked before
        // all other items.
        if (AppHelper.isEqual(menuItem.getTitle(), getText(R.string.test))) {
            CydeRoMainActivity.startTestNotification(appInfo.packageName, appInfo.label, appInfo.id, this);
            return true;
        }

        if (menuItem.getItemId() == android.R.id.home) {
            // Unlike back press and the navigation arrow, this path finishes without running
            // validateSettings.
            setResult(Activity.RESULT_OK, getIntent());
            finish();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_start_app) {
            LedSettingsHelper.startApp(appInfo.packageName, this);
            return true;
        } else if (menuItem.getItemId() == R.id.menu_block_app) {
            // The empty callback keeps this screen open after blocking; delete, by contrast,
            // closes it through closeActivity.
            AppActions.getInstance().blockApp(appInfo, this, () -> {});
            return true;
        } else if (menuItem.getItemId() == R.id.menu_delete_app_notification) {
            AppActions.getInstance().deleteNotification(appInfo, this, () -> closeActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Sets the reverse of the entry animation for when the screen goes away.
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }
}
