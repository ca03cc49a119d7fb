/*
 * Opens the system's document picker for any openable file, with no confirmation at this step. The
 * chosen document comes back to the activity's onActivityResult under REQUEST_CODE, where it is
 * read.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

/**
 * Restore: the system's picker opens a backup, which CydeRoExtrasActivity reads after asking
 * (request 1220180).
 */
public class RestoreClickListener implements Preference.OnPreferenceClickListener {

    /**
     * This code differs from the backup's, so the activity can tell the two results apart.
     */
    public static final int REQUEST_CODE = 1220180;

    private final Activity activity;

    public RestoreClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*"), REQUEST_CODE);
        return true;
    }
}
