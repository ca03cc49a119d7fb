/*
 * Asks FeatureGate with duringTrial set to true, so a running trial counts as unlocked.
 */
package x;

import android.content.Context;

/**
 * Contact sources belong to the full version (or its trial).
 */
public class ProUnlockChecker {

    public static boolean isUnlocked(Context context) {
        return FeatureGate.isFeatureEnabled(context, true);
    }
}
