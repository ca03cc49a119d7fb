/*
 * Opens the store page of the full version's package in a viewing app when the row is tapped, and
 * reports the click as handled.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * The buy row of the free version (global settings, extras): the full version's store page, in a
 * task of its own.
 */
public class BuyPrefClickListener implements Preference.OnPreferenceClickListener {

    private final Activity activity;

    public BuyPrefClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + DeviceCheck.FULL_VERSION_PACKAGE));
        // Starts the store page in a task separate from the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
    }
}
