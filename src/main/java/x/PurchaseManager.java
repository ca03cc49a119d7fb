/*
 * An eager singleton. Its check allows a source only when it has no package name, so every app's
 * package is refused.
 */
package x;

import android.content.Context;

/**
 * Which predefined sources the free version offers: the phone's own ones (SMS, calls, battery ...),
 * not those of other apps.
 */
public class PurchaseManager {

    private static final PurchaseManager INSTANCE = new PurchaseManager();

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    public boolean isAppAllowed(String packageName, Context context) {
        return packageName == null;
    }
}
