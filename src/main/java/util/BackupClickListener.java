/*
 * Asks, in a dialog that only its buttons close, whether to export the settings. A yes opens the
 * system's picker for creating a plain-text document with a suggested name, and the chosen
 * document comes back to the activity's onActivityResult under REQUEST_CODE. A no only closes the
 * dialog.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;

import com.cydero.R;

/**
 * Backup: after a yes, the system's picker creates the document that CydeRoExtrasActivity then
 * writes the preferences to (request 122018).
 */
public class BackupClickListener implements Preference.OnPreferenceClickListener {

    /**
     * The activity matches this code in onActivityResult to tell this result apart from the
     * restore's.
     */
    public static final int REQUEST_CODE = 122018;

    private final Activity activity;

    public BackupClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.export_settings_question)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Intent.ACTION_CREATE_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_TITLE, "cydero-settings.txt"), REQUEST_CODE))
                .setNegativeButton(android.R.string.no, null)
                .show();
        return true;
    }
}
