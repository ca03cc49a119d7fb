/*
 * Reads the trial's start time from the app settings and derives two things from it: whether the
 * trial runs, and whether it can still be offered. showPurchaseDialog uses the second to decide
 * whether to add its trial button.
 */
package x;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.cydero.R;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.activity.TrialActivity;

/**
 * The trial of the full version's features, started by a rewarded ad in TrialActivity, which
 * stores its start under TRIAL_START_TIME.
 */
public class PurchaseHelper {

    /**
     * 24 hours in milliseconds: 86,400,000.
     */
    public static final long TRIAL_PERIOD = 24L * 60 * 60 * 1000;

    /**
     * True while the trial is still to be had: not started yet, or started and not run out.
     */
    public static boolean isPurchased(Context context) {
        // A stored 0, the default, means that no trial has started. A start time whose period has
        // passed makes this false.
        return CydeRoMainActivity.getSettings(context).getLong("TRIAL_START_TIME", 0) == 0 || isTrialRunning(context);
    }

    public static boolean isTrialRunning(Context context) {
        long start = CydeRoMainActivity.getSettings(context).getLong("TRIAL_START_TIME", 0);
        long now = System.currentTimeMillis();
        // A start later than now, for example after the clock is set back, also counts as not
        // running. A trial started at T runs until just before T + 24 h.
        return start > 0 && now >= start && now - start < TRIAL_PERIOD;
    }

    /**
     * Offers the full version's store page and, while the trial is still to be had, the trial.
     */
    public static void showPurchaseDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.buying_version)
                .setPositiveButton(R.string.buy_full_version, (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + util.DeviceCheck.FULL_VERSION_PACKAGE))))
                .setNegativeButton(android.R.string.cancel, null);
        if (isPurchased(activity)) {
            builder.setNeutralButton(R.string.try_trial, (dialog, which) -> activity.startActivity(new Intent(activity, TrialActivity.class)));
        }
        builder.show();
    }
}
