package util;

/**
 * One LED in the list of the main service: the source's key, its colour and the package the
 * notification came from. Two entries are the same LED when their keys are equal.
 */
public class LedEntry {

    public final String key;
    public final int color;
    public final String packageName;

    public LedEntry(int color, String key) {
        this(key, color, key);
    }

    private LedEntry(String key, int color, String packageName) {
        this.key = key;
        this.color = color;
        this.packageName = packageName;
    }

    public static LedEntry create(String key, int color, String packageName) {
        return new LedEntry(key, color, packageName);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LedEntry && key != null && key.equals(((LedEntry) other).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return key + "=#" + Integer.toHexString(color);
    }
}
