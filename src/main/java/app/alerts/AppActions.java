/*
 * Holds the per-app screen's block and delete actions in one shared, stateless instance. Both
 * actions write the source's preferences through AppHelper and then run the caller's done
 * callback, which is how the screen learns it must refresh.
 */
package app.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.cydero.R;

import app.core.AppInfo;
import app.core.PrefKeys;
import x.AppHelper;

/**
 * The per-app screen's actions on its source: blocking its LED and deleting it from the list.
 */
public class AppActions {

    private static final AppActions INSTANCE = new AppActions();

    public static AppActions getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks the source's LED, or unblocks it if it is blocked, then runs done.
     */
    public void blockApp(AppInfo appInfo, Activity activity, Runnable done) {
        // Reads the current flag and stores its negation, so each call toggles; an unset flag
        // counts as unblocked, so the first call blocks.
        boolean blocked = !PrefKeys.isLedBlocked(appInfo.packageName, activity);
        AppHelper.setBooleanPref(activity, PrefKeys.getLedBlockedKey(appInfo.packageName), blocked);
        Toast.makeText(activity, blocked ? R.string.led_blocked_hint : R.string.led_unblocked, Toast.LENGTH_LONG).show();
        // done runs only after the write, so the caller reads the new state.
        done.run();
    }

    /**
     * After a question, switches the source off so that the main screen drops it, then runs done.
     */
    public void deleteNotification(final AppInfo appInfo, final Activity activity, final Runnable done) {
        // Only the delete button changes anything or runs done; cancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(appInfo.label)
                .setMessage(R.string.really_delete_notification)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // Deselecting comes before refreshAfterChange so that the refresh sees the
                    // source as off.
                    AppHelper.setAppSelected(activity, appInfo.packageName, false);
                    AppHelper.refreshAfterChange(activity);
                    Toast.makeText(activity, R.string.app_deleted, Toast.LENGTH_SHORT).show();
                    done.run();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
