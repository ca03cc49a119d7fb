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
}
