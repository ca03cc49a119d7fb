/*
 * One process-wide instance holds a map of values, and clear empties the map under the instance's
 * lock so that concurrent callers never interleave.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings read once and kept; the global settings screen clears it on every change, so that the
 * next reader sees the new values. Nothing in the app fills it.
 */
public class SettingsCache {

    private static final SettingsCache INSTANCE = new SettingsCache();

    private final Map<String, Object> values = new HashMap<>();

    public static SettingsCache getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        values.clear();
    }
}
