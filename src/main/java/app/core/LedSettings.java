package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.WindowManager;

import java.util.Random;
import java.util.Set;

import util.CollectionUtil;
import x.AppHelper;

/**
 * The screen LED's settings, read once when its view is made. Places and sizes are screen pixels,
 * points the top-left corners. What no screen of the app sets has a fixed value here.
 */
public class LedSettings {

    /**
     * The source shown now when only one of several is drawn; the view moves it on each turn.
     */
    public static volatile String cachedKey;

    public final Context context;
    public final Point screenSize;
    /**
     * Where the first LED goes (CUSTOM_LED_POS_X9/Y9); the burn-in shift moves this point.
     */
    public final Point startPoint;
    public final Point initialLedPosition;
    /**
     * Its parity picks the burn-in shift's first direction.
     */
    public final int directionSeed = new Random().nextInt(2);
    public final int customLedWidth;
    public final int customLedHeight;
    /**
     * The background, and the colour of the ring's circle.
     */
    public final int ledColor = Color.BLACK;
    public final IconShape ledStyle;
    /**
     * The dot fades in and out over this many ms; 0 keeps it steady.
     */
    public final int timeoutMillis;
    public final boolean showAllNotifications;
    public final boolean showTime;
    public final boolean showDate;
    public final boolean showBattery;
    public final boolean centerTextMode;
    public final Point textPosition;
    public final float textRotation;
    public final boolean textModeRandomPosition = false;
    public final boolean aodRandomPosition;
    public final boolean keepInsideScreen;
    /**
     * More LEDs go in a row ("ROW_BASED") or in a column (anything else).
     */
    public final String displayMode = "ROW_BASED";
    /**
     * "0" off; "1" a pixel every 30 s, "1_slow" every 5 min; a number n, n pixels every 15 s.
     */
    public final String burnInProtection = "1";
    /**
     * Drawn as the accessibility service's overlay rather than on the blink screen.
     */
    public final boolean hasLedSupport;
    public final boolean hasHardwareLayer = false;
    public final boolean aodLedWhenScreenOn = false;
    public final boolean aodEdgeLightingWhenScreenOn = false;
    public final boolean useEdgeLighting;
    public final boolean edgeLightingRainbow;
    public final boolean edgeLightingBlinking = false;
    public final boolean edgeLightingMultiColor = false;
    /**
     * The edge light's size in percent of the screen's, from its top left corner.
     */
    public final int edgeLightingWidth = 100;
    public final int edgeLightingHeight = 100;
    public final String edgeLightingOrientation = "LEFT_TOP";
    public final int edgeLightingOffset = 0;
    public final int edgeLightingRadius;
    public final int edgeLightingStroke;
    /**
     * Turns per 4 min: 60 is one turn in 4 s.
     */
    public final int edgeLightingRotationSpeed = 60;

    public LedSettings(Context context) {
        this.context = context;
        screenSize = LedSettingsHelper.getScreenSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        int offset = LedSettingsHelper.getDefaultOffset(context);
        startPoint = new Point(AppHelper.getIntPref(context, "CUSTOM_LED_POS_X9", offset),
                AppHelper.getIntPref(context, "CUSTOM_LED_POS_Y9", offset));
        initialLedPosition = new Point(startPoint);
        customLedWidth = AppHelper.getIntPref(context, "CUSTOM_LED_WIDTH9", CollectionUtil.dpToPx(40, context));
        customLedHeight = AppHelper.getIntPref(context, "CUSTOM_LED_HEIGHT9", CollectionUtil.dpToPx(40, context));
        ledStyle = IconShape.current(context);
        // as the blink screen's dots: the global blink frequency, or the custom off time
        timeoutMillis = PrefKeys.isCustomBlink("DUMMY", context) ? PrefKeys.getCustomOffTime("DUMMY", context)
                : PrefKeys.getDefaultDuration(context);
        showAllNotifications = AppHelper.getBooleanPrefOrDefault(context, "SHOWS_ALL_NOTIFICATIONS_KEY", true);
        Set<String> texts = AppHelper.getTextOptions(context);
        showTime = texts.contains("show_time");
        showDate = texts.contains("show_date");
        showBattery = texts.contains("show_battery");
        centerTextMode = texts.contains("center_text_mode");
        textPosition = new Point(AppHelper.getIntPref(context, "SCREEN_LED_CUSTOM_TEXT_SIZE_TEXT_POS_X", offset),
                AppHelper.getIntPref(context, "SCREEN_LED_CUSTOM_TEXT_SIZE_TEXT_POS_Y", screenSize.y - offset * 3));
        textRotation = AppHelper.getFloat(context, "SCREEN_LED_CUSTOM_TEXT_ROTATION", 0f);
        aodRandomPosition = AppHelper.isPrefEnabled(context, "AOD_MODE_RANDOM_POSITION");
        keepInsideScreen = LedSettingsHelper.isSnapEnabled(context);
        hasLedSupport = LedSettingsHelper.isAodEnabled(context);
        useEdgeLighting = AppHelper.isPrefEnabled(context, "USE_EDGE_LIGHTING");
        edgeLightingRainbow = AppHelper.isPrefEnabled(context, "USE_EDGE_LIGHTING_RAINBOW");
        edgeLightingRadius = CollectionUtil.dpToPx(24, context);
        edgeLightingStroke = CollectionUtil.dpToPx(4, context);
    }

    /**
     * The size of one LED, however many are shown.
     */
    public Point getLedSize(int count) {
        return new Point(customLedWidth, customLedHeight);
    }
}
