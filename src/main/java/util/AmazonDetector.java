package util;

import android.content.Context;
import android.os.Build;

/**
 * Tells Amazon's devices apart.
 */
public class AmazonDetector {

    public static boolean isAmazonDevice(Context context) {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True for an installation from Amazon's app store.
     */
    public static boolean isAmazon(Context context) {
        try {
            return "com.amazon.venezia".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
