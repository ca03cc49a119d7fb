/*
 * Shows stored app items in a RecyclerView so several can be picked at once, and saves the picks
 * when the user confirms. onCreate loads the items from settings, removes those flagged available
 * but lacking enabled app info (or whose check throws), sorts the rest and binds them to an
 * AppSelectionAdapter. A tap or long press starts an action mode on first use and toggles the item
 * in the adapter's selected set, showing the count in the mode's title. The ready action saves the
 * set and finishes with RESULT_OK; items blocked by both the feature gate and the per-app
 * allowance open a purchase dialog instead.
 */
package com.cydero.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydero.R;
import com.cydero.service.CydeRoMainService;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import x.AppHelper;
import x.AppItem;
import x.AppSelectionAdapter;
import x.FeatureGate;
import x.OnAppClickListener;
import x.PurchaseHelper;
import x.PurchaseManager;

/**
 * Activity for selecting multiple apps.
 */
public class ManageStandardAppsActivity extends AppCompatActivity {

    /**
     * Non-null only while the selection mode is up: set in onCreateActionMode, cleared in
     * onDestroyActionMode.
     */
    public ActionMode actionMode = null;

    public ManageStandardAppsActivity() {
    }
    
    /**
     * Stores the selection of the given adapter.
     */
    public final void saveSelection(AppSelectionAdapter adapter) {
        // Only marks selected items as chosen; items left unselected are not cleared here.
        for (AppItem appItem : adapter.getSelectedItems()) {
            AppHelper.setAppSelected(this, appItem.key, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooseapps);
        AppHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());

        AppHelper.applyWindowSettings(this);

        SharedPreferences appSettings = CydeRoMainActivity.getSettings(this);
        List<AppItem> appItems = CydeRoMainActivity.loadAppItems(appSettings, false, this);

        PackageManager packageManager = getPackageManager();
        for (Iterator<AppItem> iter = appItems.iterator(); iter.hasNext();) {
            AppItem appItem = iter.next();
            try {
                // Only items reporting available are checked against the package manager;
                // unavailable ones are kept.
                if (appItem.isAvailable() && CydeRoMainService.findEnabledAppInfo(appItem.packageName, packageManager) == null) {
                    iter.remove();
                }
            } catch (Exception e) {
                // Any exception during the check removes the item as well.
                iter.remove();
            }
        }

        Collections.sort(appItems, CydeRoMainActivity.getAppItemComparator());

        AppSelectionAdapter adapter = new AppSelectionAdapter(this, appItems);
        RecyclerView recyclerView = findViewById(R.id.recyclerListApps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        final ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
                boolean result = true;
                switch (item.getItemId()) {
                    // Saving comes before finish, so the picks are stored by the time RESULT_OK
                    // reaches the caller.
                    case R.id.menu_ready:
                        saveSelection(adapter);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }

            @Override
            public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
                MenuInflater menuInflater = mode.getMenuInflater();
                menuInflater.inflate(R.menu.menu_choose_apps, menu);
                actionMode = mode;
                return true;
            }

            @Override
            public void onDestroyActionMode(final ActionMode mode) {
                // Ending the mode empties the selection and redraws every row, so a selection left
                // without pressing ready is dropped.
                adapter.getSelectedItems().clear();
                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                actionMode = null;
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
                // The toolbar is hidden while the mode's bar shows and made visible again in
                // onDestroyActionMode.
                findViewById(R.id.toolbar).setVisibility(View.GONE);
                return true;
            }

        };

        adapter.setClickListener(new OnAppClickListener() {
            @Override
            public boolean onLongClick(final int position, View view) {
                toggleSelection(position, view);
                return true;
            }

            @Override
            public void onClick(final int position, View view) {
                toggleSelection(position, view);
            }

            private void toggleSelection(final int position, View view) {
                if (actionMode == null) {
                    // onCreateActionMode is what sets actionMode; if it is still null after this,
                    // the toggle below is skipped.
                    startActionMode(callback);
                }
                AppItem item = adapter.getItem(position);

                // Blocked only when the feature gate fails and PurchaseManager also disallows this
                // package; the title is refreshed with the unchanged count and the item is not
                // toggled.
                if (!FeatureGate.isFeatureEnabled(ManageStandardAppsActivity.this, true) && !PurchaseManager.getInstance().isAppAllowed(item.packageName, ManageStandardAppsActivity.this)) {
                    if (actionMode != null) {
                        actionMode.setTitle(String.format(getText(R.string.choosen_apps).toString(), adapter.getSelectedItems().size()));
                    }
                    if (PurchaseHelper.isPurchased(ManageStandardAppsActivity.this)) {
                        PurchaseHelper.showPurchaseDialog(ManageStandardAppsActivity.this);
                    } else {
                        Toast.makeText(ManageStandardAppsActivity.this, R.string.buying_version, Toast.LENGTH_SHORT).show();
                        PurchaseHelper.showPurchaseDialog(ManageStandardAppsActivity.this);
                    }
                    return;
                }

                if (actionMode == null) {
                    return;
                }
                // Whether a tap adds or removes depends on the selected collection's contains, so
                // AppItem equality decides it.
                if (adapter.getSelectedItems().contains(item)) {
                    adapter.getSelectedItems().remove(item);
                } else {
                    adapter.getSelectedItems().add(item);
                }
                // The choosen_apps string is formatted with the current count as its one argument.
                actionMode.setTitle(String.format(getText(R.string.choosen_apps).toString(), adapter.getSelectedItems().size()));
                // Only this row is rebound, to show its new selection state.
                adapter.notifyItemChanged(position);
            }
        });
    }

}
