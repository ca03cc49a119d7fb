/*
 * A feature is on when DeviceCheck.isPurchased holds, or when the caller passes duringTrial as
 * true and PurchaseHelper reports a running trial. With false, only the purchase counts.
 */
package x;

import android.content.Context;

import util.DeviceCheck;

/**
 * The full version's features: open in the full version and, where the caller allows it, while
 * the trial runs.
 */
public class FeatureGate {

    public static boolean isFeatureEnabled(Context context, boolean duringTrial) {
        return DeviceCheck.isPurchased(context) || (duringTrial && PurchaseHelper.isTrialRunning(context));
    }
}
