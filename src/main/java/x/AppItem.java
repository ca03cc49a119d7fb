/*
 * Holds one LED source's identity: the key its colour is stored under, a separate enabledKey, an
 * optional owning package name and the label shown in lists. Fields are final and set only here.
 */
package x;

/**
 * One LED source: a predefined one (SMS, battery, a known app ...), an app the user added, or a
 * contact. {@code key} is the key its colour is stored under.
 */
public class AppItem {

    public final String key;
    public final String enabledKey;
    public final String packageName;
    public final CharSequence label;

    public AppItem(String key, String enabledKey, String packageName, CharSequence label) {
        this.key = key;
        this.enabledKey = enabledKey;
        this.packageName = packageName;
        this.label = label;
    }

    /**
     * True for sources that belong to an app package, which must be installed to be shown.
     */
    public boolean isAvailable() {
        // Only the null check is made; whether the package is really installed is not tested here.
        return packageName != null;
    }
}
