/*
 * Lists what the screen LED draws for a source and loads the global choice from preferences by its
 * enum name.
 */
package app.core;

import android.content.Context;

import x.AppHelper;

/**
 * What the screen LED draws for a source: its dot (blinking if a blink frequency is set), a
 * spinning ring around it, or both.
 */
public enum LedMode {
    BLINK, LED_RING, BLINK_AND_LED_RING;

    /**
     * Stored by name under SCREEN_LED_MODE; the dot unless set.
     */
    public static LedMode load(Context context) {
        // A stored name that matches no constant makes valueOf throw IllegalArgumentException.
        return valueOf(AppHelper.getPreferences(context).getString("SCREEN_LED_MODE", BLINK.name()));
    }
}
