/*
 * Hosts ExtendedSettingsFragment under a toolbar and handles the results of the backup and restore
 * file pickers. A backup result writes the preferences to the chosen location. A restore result
 * first asks for confirmation, then imports the preferences and reapplies the theme mode when the
 * import succeeds.
 */
package com.cydero.activity.preferences;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.alerts.AlertUtils;
import app.alerts.AnimIds;
import app.alerts.ExtendedSettingsFragment;
import app.alerts.LayoutIds;
import app.alerts.StringIds;
import app.alerts.ViewIds;
import util.BackupClickListener;
import util.RestoreClickListener;

public class ExtendedSettingsActivity extends AppCompatActivity {

    /**
     * The dialog and button index are ignored; the theme mode is refreshed only when
     * importPreferences reports success.
     */
    private void importSettings(Intent intent, DialogInterface dialogInterface, int i) {
        if (AlertUtils.importPreferences(this, intent.getData())) {
            AlertUtils.applyThemeMode(getApplication());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 122018: export target chosen, 1220180: import source chosen
        if (requestCode == BackupClickListener.REQUEST_CODE) {
            // resultCode is not checked; a null intent, such as a cancelled pick, skips the
            // export.
            if (intent != null) {
                AlertUtils.exportPreferences(getApplication(), intent.getData());
            }
        } else if (requestCode == RestoreClickListener.REQUEST_CODE && intent != null) {
            new MaterialAlertDialogBuilder(this)
                    .setMessage(getText(StringIds.import_settings_question))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> importSettings(intent, dialogInterface, i)
                    )
                    .setNegativeButton(android.R.string.no, null).show();
        }
        // Every result is also passed to the base class, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(AnimIds.pull_in, AnimIds.pull_out);
        setContentView(LayoutIds.fragment);
        AlertUtils.setupToolbar(findViewById(android.R.id.content), this, getTitle());

        FragmentManager contentManager =
                getSupportFragmentManager();
        // Adds the fragment only on a fresh start; on a restore the fragment manager brings back
        // the earlier one, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            contentManager
                    .beginTransaction()
                    .replace(ViewIds.main_container, new ExtendedSettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any item other than home is left unhandled.
        return false;
    }
}
