/*
 * Lists the LED dot's shapes and reads the current one from preferences by its enum name.
 */
package app.core;

import android.content.Context;

import x.AppHelper;

/**
 * The shape of a drawn LED dot.
 */
public enum IconShape {
    CIRCLE, OVAL, ROUNDED_RECT;

    /**
     * The screen LED's shape, stored by name under SCREEN_LED_SHAPE; a circle unless set.
     */
    public static IconShape current(Context context) {
        // A stored name that matches no constant makes valueOf throw IllegalArgumentException.
        return valueOf(AppHelper.getPreferences(context).getString("SCREEN_LED_SHAPE", CIRCLE.name()));
    }
}
