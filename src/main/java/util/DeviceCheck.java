/*
 * Tells the full version from the free one by the running app's package name, and checks whether
 * the platform level reaches API 21.
 */
package util;

import android.content.Context;
import android.os.Build;

/**
 * Checks of this installation and device.
 */
public class DeviceCheck {

    /** The full version is its own app; this check holds for that app only. */
    public static final String FULL_VERSION_PACKAGE = "com.cydero.pro";

    /**
     * True only in the full version; the free version stays locked whatever is stored.
     */
    public static boolean isPurchased(Context context) {
        return FULL_VERSION_PACKAGE.equals(context.getPackageName());
    }

    /**
     * True on devices with the material window look (API 21 and later).
     */
    public static boolean isSupported(Context context) {
        // Reads only the platform level; the context is not used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
