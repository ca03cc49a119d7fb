/*
 * Holds one LED's source key, colour and package, plus what the screen LED records after drawing
 * it. Identity is the key alone, so list and set lookups find an entry whatever its colour or
 * drawing state.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * One LED in the list of the main service: the source's key, its colour (or -2, -4, -6 for the
 * app's icon, a custom one, both) and the package the notification came from. Two entries are
 * the same LED when their keys are equal.
 */
public class LedEntry {

    public final String key;
    public final int color;
    public final String packageName;
    /**
     * What the screen LED keeps of the entry once it has drawn it: its picture, the colour of its
     * ring and edge light, and its place (top-left, screen px).
     */
    public Bitmap icon;
    public int ringColor;
    public Point position;

    public LedEntry(int color, String key) {
        // Entries made this way use the key as their package name.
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
        // Only the keys are compared, and an entry with a null key equals none.
        return other instanceof LedEntry && key != null && key.equals(((LedEntry) other).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        // For example, colour 0xFFFF0000 gives "key=#ffff0000".
        return key + "=#" + Integer.toHexString(color);
    }
}
