/*
 * Renders notification LEDs on an always-on screen: for each pending notification it draws an icon
 * or pixel logo, optionally a spinning arc around it, an edge-lighting ring, and time, date and
 * battery text. There are two render paths. When overlay mode is active (LED support on Android R
 * or later), the view draws itself in draw() and invalidates again to loop. Otherwise a child
 * SurfaceView's callbacks start a SurfaceThread that locks the canvas and calls drawLeds
 * repeatedly, each frame padded to about 50 ms. IntervalTimers built in the constructor and
 * restarted by startTimers gate the periodic work inside drawLeds, and the static flags screenOn,
 * instance and renderEnabled are shared across threads.
 */
package com.cydero.surface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.service.CydeRoMainService;
import com.cydero.service.CydeRoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.core.LedSettingsHelper;
import app.core.PrefKeys;
import app.core.IntervalTimer;
import app.core.LedMode;
import app.core.LedSettings;
import x.AppHelper;
import util.CollectionUtil;
import util.LedEntry;

/**
 * Draws the LED (ring) and text for notifications on the surface.
 */
public final class LedSurfaceView extends RelativeLayout implements SurfaceHolder.Callback {

    /**
     * Static receiver shared by every instance that keeps the static screenOn flag in step with
     * screen broadcasts; USER_PRESENT also counts as on. It is registered in onAttachedToWindow
     * and unregistered in onDetachedFromWindow.
     */
    public static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)
                    || Objects.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
                screenOn = true;
            }
            // Any other action leaves the flag unchanged.
            if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            }
        }
    };

    /**
     * Read by drawApp and drawRingBorder to hide the LED or ring while the screen is on, when LED
     * support is present and the matching screen-on option is off.
     */
    public static volatile boolean screenOn;
    /**
     * Set by the constructor and create, cleared by dispose; isDrawable requires it to be
     * non-null, so disposing ends the overlay draw loop.
     */
    public static volatile LedSurfaceView instance;
    /**
     * Checked by SurfaceThread.canRun on every iteration; clearing it through disableRender ends
     * the thread loop after the current frame.
     */
    public static volatile boolean renderEnabled;
    /**
     * Reused each frame to rotate the cached edge-lighting shader around the ring centre.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Random LED position per package name when aodRandomPosition is set; all cached entries are
     * re-randomised together whenever one needs a new point.
     */
    public final Map<String, Point> pointCache = new HashMap<>();
    public final SurfaceView surfaceView;

    /**
     * Created lazily in acquireWakeLock, and released and set to null in stopRender.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Only created on the surface path; stays null in overlay mode.
     */
    public SurfaceThread renderThread;
    //flag that canvas was drawn before
    public volatile boolean started;
    //flag that draw thread should stop
    public volatile boolean stopRequested;
    /**
     * Burn-in shift direction: 0 until the first burn-in tick, then 1 to move right or -1 to move
     * left.
     */
    public volatile int direction;
    /**
     * Parsed from the burn-in protection mode; its x is the pixel step applied per burn-in tick.
     * It is a different object from settings.startPoint, which is the point that actually moves.
     */
    public final Point startPoint;
    /**
     * Cached edge-lighting gradient; set back to null when a new notification is picked so it is
     * rebuilt with the new colours.
     */
    public Shader shader;
    public final LedSettings settings;
    public final Paint paint;
    /**
     * Used in place of paint for some packages, so drawIcon's blink alpha never applies to it.
     */
    public final Paint deezerPaint;
    /**
     * Fill paint for the edge ring; its colour, shader and alpha are set again on every frame.
     */
    public final Paint fillPaint;
    /**
     * Controls how often the shown notification is switched; the interval comes from the
     * constructor logic below.
     */
    public final IntervalTimer repeatTimer;
    /**
     * Null unless a low-battery, night-mode or silent-device setting exists; when present,
     * drawLeds checks the stop conditions every 2 minutes.
     */
    public final IntervalTimer nightModeTimer;
    /**
     * 10 s period between re-randomising cached LED positions.
     */
    public final IntervalTimer moveTimer;
    /**
     * Distance from the text top to the baseline, so the y passed to drawTexts is the top edge of
     * the first line.
     */
    public final int baseline;
    /**
     * Line spacing used to stack text lines.
     */
    public final int lineHeight;
    /**
     * Alpha animation from 0 to 1 and back, reversed forever; drawIcon samples it for the icon
     * paint.
     */
    public final Animation blinkAnimation;
    public final Animation pulseAnimation;
    public final Transformation blinkTransformation;
    public final Transformation pulseTransformation;
    public final TextPaint textPaint;
    /**
     * Null together with batteryTimer when time, date and battery are all hidden; drawLeds checks
     * both before it draws any text.
     */
    public final IntervalTimer timeTimer;
    public final IntervalTimer batteryTimer;
    /**
     * Battery string kept between reads and reused until batteryTimer elapses.
     */
    public volatile String batteryText;
    /**
     * Last text lines drawn by drawDateText, redrawn each frame by drawFixedText; null forces a
     * fresh drawDateText on the next frame.
     */
    public volatile List<String> pendingTexts;
    public volatile Point textOrigin;
    /**
     * Null when the protection mode is "0".
     */
    public final IntervalTimer burnInTimer;

    /**
     * Source of the rotation angle for the edge-lighting ring.
     */
    public final ArcAnimation rotationAnimation;
    /**
     * Source of the angle for the arc that spins around icons, one turn per 4 s.
     */
    public final ArcAnimation arcAnimation;
    public final Transformation arcTransformation;
    public final Transformation rotationTransformation;
    /**
     * Rainbow stops for the multi-colour ring; the last stop repeats the first so the sweep has no
     * seam where it wraps.
     */
    public final int[] ringColors;
    /**
     * Widest line of the current text, used only for rotated text; 0 means measure again, and
     * drawDateText resets it when the text changes.
     */
    public float maxTextWidth = 0;
    /**
     * Cached ring outline; null forces drawRingBorder to build it again. It is cleared whenever a
     * new notification is picked.
     */
    public Path ledPath;
    public final LedMode ledMode;

    /**
     * Builds paints, animations and timers from the loaded settings, then selects the overlay or
     * surface render path. It also registers itself as the static instance.
     */
    public LedSurfaceView(Context context) {
        super(context);
        instance = this;
        this.surfaceView = new SurfaceView(context);
        this.settings = new LedSettings(context);

        paint = new Paint();
        paint.setAntiAlias(true);
        deezerPaint = new Paint();
        deezerPaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        textPaint = new TextPaint();
        textPaint.setColor(AppHelper.getTextColor(settings.context));
        textPaint.setTextSize(AppHelper.getIntPref(settings.context, "SCREEN_LED_CUSTOM_TEXT_SIZE", AppHelper.getDefaultTextSize(settings.context)));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(settings.centerTextMode ? Paint.Align.CENTER : Paint.Align.LEFT);
        // With a null argument, getFontMetricsInt returns the recommended line spacing without
        // filling metrics.
        lineHeight = textPaint.getFontMetricsInt(null);
        // The font's top metric lies above the baseline and is negative, so its absolute value
        // gives the baseline offset.
        baseline = Math.abs(textPaint.getFontMetricsInt().top);

        blinkAnimation = new AlphaAnimation(0, 1);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        // With REVERSE repeat each half lasts timeoutMillis / 2, so one fade-in plus fade-out
        // spans timeoutMillis.
        blinkAnimation.setDuration(settings.timeoutMillis / 2);

        pulseAnimation = new AlphaAnimation(0, 1);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        pulseAnimation.setRepeatCount(Animation.INFINITE);

        // A non-positive timeout falls back to 2 s per half cycle.
        if (settings.timeoutMillis > 0) {
            pulseAnimation.setDuration(settings.timeoutMillis / 2);
        } else {
            pulseAnimation.setDuration(2000);
        }
        blinkTransformation = new Transformation();
        pulseTransformation = new Transformation();

        arcAnimation = new ArcAnimation(0, 360, 4000);
        arcAnimation.getBluePaint().setColor(settings.ledColor);
        arcTransformation = new Transformation();

        // Duration scales inversely with speed: speed 60 gives 4000 * 60 / 60 = 4000 ms per turn,
        // speed 120 gives 2000 ms, and 0 or a negative speed is clamped to 1, giving 240000 ms.
        rotationAnimation = new ArcAnimation(0, 360, (int) (((4000 * 60) / Math.max(settings.edgeLightingRotationSpeed, 1))));
        rotationTransformation = new Transformation();

        int interval = 60000;
        if (!settings.showAllNotifications) {
            if (PrefKeys.isCustomBlink(settings.context.getPackageName(), settings.context)) {
                interval = PrefKeys
                        .getCustomOffTime(settings.context.getPackageName(), settings.context);
            } else {
                interval = PrefKeys
                        .getBlinkFrequency(settings.context.getPackageName(), settings.context);
            }
        }

        // Values below one second become 3 s, so for example a stored 500 gives 3000.
        if (interval < 1000) {
            interval = 3000;
        }
        // Showing all notifications always forces 30 s, whatever was read above.
        if (settings.showAllNotifications) {
            interval = 30000;
        }

        // While a test notification is set, intervals of 30 s or more are cut to 10 s; shorter
        // ones are kept.
        if (CydeRoMainActivity.testNotification != null && interval >= 30000) {
            interval = 10000;
        }

        repeatTimer = new IntervalTimer(interval);
        AppHelper.logLazyIfDebug(settings.context, this::repeatTimerLog);

        moveTimer = new IntervalTimer(10000);
        AppHelper.logLazyIfDebug(settings.context, this::moveTimerLog);

        if (!settings.showTime && !settings.showDate && !settings.showBattery) {
            timeTimer = null;
            batteryTimer = null;
        } else {
            timeTimer = new IntervalTimer(59000);
            AppHelper.logLazyIfDebug(settings.context, this::timeTimerLog);
            batteryTimer = new IntervalTimer(90000);
            AppHelper.logLazyIfDebug(settings.context, this::batteryTimerLog);
        }

        String protectionMode = settings.burnInProtection;
        startPoint = LedSettingsHelper.parseStartPoint(protectionMode);
        // "0" disables burn-in protection. "1" moves every 30 s, "1_slow" every 5 min and other
        // modes every 15 s. With the debug switch on, the interval is always 1 s.
        if (!AppHelper.isEqual(protectionMode, "0")) {
            int protectionInterval = 15000;
            protectionInterval = AppHelper.isEqual(protectionMode, "1") ? 30000 : protectionInterval;
            protectionInterval = AppHelper.isEqual(protectionMode, "1_slow") ? 300000 : protectionInterval;
            // Checked last, so this flag overrides whichever mode interval was chosen.
            protectionInterval = CydeRoMainActivity.isInitialized ? 1000 : protectionInterval;

            burnInTimer = new IntervalTimer(protectionInterval);
            AppHelper.logLazyIfDebug(settings.context, this::burnInTimerLog);
        } else {
            burnInTimer = null;
        }

        // "-1" is the unset default. Any other value, night mode, a non-empty Bluetooth set or a
        // non-blank Wi-Fi list enables the periodic stop check.
        String lowBatteryAppDisabled = AppHelper.getPreferences(settings.context).getString("LOW_BATTERY_APP_DISABLED_KEY", "-1");
        if (!AppHelper.isEqual(lowBatteryAppDisabled, "-1") || AppHelper.isNightModeEnabled(settings.context)
                || !CollectionUtil.isEmpty(AppHelper.getPreferences(settings.context).getStringSet("BLUETOOTH_DEVICES_SILENT_MODE", Collections.emptySet()))
                || !CollectionUtil.isBlank(AppHelper.getPreferences(settings.context).getString("WIFI_DEVICES_SILENT_MODE", ""))) {
            nightModeTimer = new IntervalTimer(120000);
            AppHelper.logLazyIfDebug(settings.context, this::nightModeTimerLog);
        } else {
            nightModeTimer = null;
        }

        ledMode = LedMode.load(settings.context);

        ringColors = new int[]{
                Color.parseColor("#FF0000"), // red
                Color.parseColor("#FF7F00"), // orange
                Color.parseColor("#FFFF00"), // yellow
                Color.parseColor("#00FF00"), // green
                Color.parseColor("#0000FF"), // blue
                Color.parseColor("#4B0082"), // indigo
                Color.parseColor("#9400D3"), // violet
                Color.parseColor("#FF0000")  // back to red to complete the circle
        };

        this.stopRequested = false;
        this.started = false;
        if (settings.hasLedSupport) {
            // With LED support the surface is placed above its window.
            surfaceView.setZOrderOnTop(true);
        }
        // On the overlay path no SurfaceView child is added and no surface callbacks are
        // registered, so renderThread is never created and rendering goes through draw().
        if (isOverlayActive()) {
            setWillNotDraw(false);
            setBackgroundColor(settings.ledColor);
        } else {
            // On the surface path a translucent child fills the view, and its surfaceCreated and
            // surfaceDestroyed callbacks drive startRender and stopRender.
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            surfaceView.getHolder().addCallback(this);
        }
        // Initial screen state, used until the first screen broadcast arrives.
        screenOn = AppHelper.isScreenOn(context);
    }

    public static boolean isRenderEnabled() {
        return renderEnabled;
    }


    public static void setScreenOn(boolean screenOn) {
        LedSurfaceView.screenOn = screenOn;
    }

    /**
     * Only clears the static reference; timers, the thread and the wake lock are left alone.
     */
    public static void dispose(Context context) {
        instance = null;
        AppHelper.logLazyIfDebug(context, () -> "disposeInstance");
    }

    public static LedSurfaceView getInstance() {
        return instance;
    }

    public static LedSurfaceView create(Context context) {
        // The constructor already sets instance, so this assignment just confirms it.
        instance = new LedSurfaceView(context);
        return instance;
    }

    public static void setRenderEnabled(boolean renderEnabled) {
        LedSurfaceView.renderEnabled = renderEnabled;
    }

    public static void disableRender() {
        setRenderEnabled(false);
    }

    public LedSettings getSettings() {
        return settings;
    }

    /**
     * Random top-left point for one LED-sized box inside the screen bounds.
     */
    public Point randomPoint(LedSettings settings) {
        return LedSettingsHelper.randomPointIn(settings.getLedSize(1), settings.screenSize);
    }


    /**
     * Renders one frame. It clears the canvas, runs the periodic stop check, advances to the next
     * notification when the repeat timer fires, then places and draws the selected entry, or every
     * entry when all are shown, followed by the text. Each stop branch calls disableRender, which
     * ends the thread loop, and dispose, which makes isDrawable false and ends the overlay loop,
     * before returning.
     */
    public void drawLeds(Canvas canvas, String currentPackageName) {
        // erase the LED with background color
        canvas.drawColor(settings.ledColor, PorterDuff.Mode.SRC);

        // stop rendering in night mode, on low battery or when connected to a silent device
        if (nightModeTimer != null && nightModeTimer.hasElapsed()) {
            // Night mode and low-battery cut-off are checked first, then the Bluetooth device,
            // then Wi-Fi; the first match stops everything.
            if (isNightModeActive()) {
                disableRender();
                LedSurfaceView.dispose(settings.context);

                BlinkActivity.stopBlinking(settings.context, "nightmode: " + AppHelper.isNightModeActive(settings.context) + " enable: " + AppHelper.getBooleanPrefOrDefault(settings.context, "CYDERO_ENABLED_KEY", true) + " lowBatt: " + AppHelper.isLowBatteryDisabled(settings.context));
                return;
            }

            // disable screen led when connected to specific bluetooth device
            String connectedToBluetoothDevice = LedSettingsHelper.getConnectedBluetoothName(settings.context);
            if (connectedToBluetoothDevice != null) {
                disableRender();
                LedSurfaceView.dispose(settings.context);

                BlinkActivity.stopBlinking(settings.context, "Connected to bluetooth device " + connectedToBluetoothDevice + ", screen led stopped");
                return;
            }

            // disable screen led when connected to specific wifi device
            String connectedToWifiDevice = LedSettingsHelper.getConnectedWifiName(settings.context);
            if (connectedToWifiDevice != null) {
                disableRender();
                LedSurfaceView.dispose(settings.context);

                BlinkActivity.stopBlinking(settings.context, "Connected to wifi device " + connectedToWifiDevice + ", screen led stopped");
                return;
            }

            // Only reached when no stop condition holds, so the next check comes 2 minutes later.
            nightModeTimer.restart();
        }

        // notifications currently to be drawn
        List<LedEntry> currentNotifications = CydeRoMainService.getNotifications();

        // Size taken once per frame; it decides single-entry filtering and the LED size used in
        // layout.
        int currentNotificationsSize = currentNotifications.size();
        if (repeatTimer.hasElapsed()) {
            // handles the repeat of notifications (from preferences DefaultInterval if no CustomInterval exists)
            AppHelper.logLazyIfDebug(settings.context, () -> "led repeat timer reached");

            // An empty list only stops rendering when the repeat timer fires; between ticks an
            // empty list simply draws nothing.
            if (currentNotifications.isEmpty()) {
                disableRender();
                LedSurfaceView.dispose(settings.context);

                BlinkActivity.stopBlinking(settings.context, "CountDownTimer emptyCurrentNotifications");
                return;
            }

            LedEntry currentApp = CydeRoMainService.pickNextNotification(currentNotifications);
            AppHelper.logLazyIfDebug(settings.context, () -> "AppInfo: " + (currentApp == null ? "NULL" : currentApp));
            // The timer is restarted only after a successful pick; a null pick leaves it elapsed,
            // so picking is tried again on the next frame.
            if (currentApp != null) {
                repeatTimer.restart();
                // cachedKey is what callers pass as currentPackageName on the following frames,
                // which selects the entry drawn when not all notifications are shown.
                LedSettings.cachedKey = currentApp.packageName;
                //new notification
                ledPath = null;
                // Together with the null ledPath, this makes drawRingBorder rebuild both the
                // outline and the gradient for the new entry.
                shader = null;

                synchronized (this) {
                    ++CydeRoMainService.rotationIndex;
                }

                // care for blinking apps
                if (settings.timeoutMillis > 0 && currentNotificationsSize > 1) {
                    paint.setAlpha(0);
                    blinkAnimation.reset();
                    blinkAnimation.start();
                }
            }
        }

        //collects the drawn ledPoints for finding the next free display position
        List<Point> ledPoints = new ArrayList<>(1);
        // Only incremented when all are shown, because otherwise the loop breaks after the first
        // drawn entry.
        int index = 0;
        for (LedEntry currentNotification : currentNotifications) {
            // With several notifications and one shown at a time, only the entry matching the
            // current package is drawn; a single notification is always drawn.
            if (currentNotificationsSize > 1 && !settings.showAllNotifications && !currentNotification.packageName.equals(currentPackageName)) {
                continue;
            }
            // The bitmap is built once per entry and then cached on the entry.
            Bitmap bitmap = currentNotification.icon;
            if (bitmap == null) {
                // Per-package size in dp, falling back to the global custom size; only the width
                // is converted to pixels for icon loading.
                int size = AppHelper.getIntPref(settings.context, PrefKeys.getWidthKey(currentNotification.packageName), settings.customLedWidth);
                int height = AppHelper.getIntPref(settings.context, PrefKeys.getHeightKey(currentNotification.packageName), settings.customLedHeight);

                int scaledSize = CollectionUtil.dpToPx(size, settings.context);

                // Special colour values choose the icon source: -2 and -6 use the app icon loader
                // with different flags, and -4 uses a custom icon. A failed load or any other
                // value falls back to a pixel logo built from the colour and dp size.
                if (currentNotification.color == -2) {
                    bitmap = CydeRoMainService.loadIconBitmap(currentNotification.packageName, scaledSize, false, settings.context);
                } else if (currentNotification.color == -4) {
                    bitmap = AppHelper.loadCustomIcon(settings.context, currentNotification.packageName, scaledSize);
                } else if (currentNotification.color == -6) {
                    bitmap = CydeRoMainService.loadIconBitmap(currentNotification.packageName, scaledSize, true, settings.context);
                }
                if (bitmap == null) {
                    bitmap = CydeRoMainService.createPixelLogo(currentNotification.color, size, height, settings.context, false, settings.ledStyle);
                }
                currentNotification.icon = bitmap;

                if (currentNotification.icon != null) {
                    // Black is the unset default: a stored non-black edge colour wins, otherwise
                    // the ring takes the icon's dominant colour.
                    int ledColor = AppHelper.getIntPref(settings.context, PrefKeys.getEdgeLightingColorKey(currentNotification.packageName), Color.BLACK);
                    if (ledColor != Color.BLACK) {
                        currentNotification.ringColor = ledColor;
                    } else {
                        currentNotification.ringColor = LedSettingsHelper.dominantColor(currentNotification.icon);
                    }
                }
            }

            // Placement is either a random cached point, a stored per-package offset, or automatic
            // layout starting from the start point.
            if (settings.aodRandomPosition) {
                Point ledPoint = pointCache.get(currentNotification.packageName);

                // A new point is generated when this package has none cached or the 10 s move
                // timer has fired.
                if (ledPoint == null || moveTimer.hasElapsed()) {
                    AppHelper.logLazyIfDebug(settings.context, () -> "move led timer reached");

                    // Inserting a null key first puts this package among the entries the loop
                    // below randomises, so every cached package moves at once.
                    pointCache.put(currentNotification.packageName, null);

                    for (Map.Entry<String, Point> stringPointEntry : pointCache.entrySet()) {
                        stringPointEntry.setValue(randomPoint(settings));
                    }

                    ledPoint = pointCache.get(currentNotification.packageName);
                    if (CydeRoMainActivity.isInitialized) {
                        Point randomLedPoint = ledPoint;
                        AppHelper.logLazyIfDebug(settings.context, () ->
                                "App: " + currentNotification.packageName + ", draw random point at: " + randomLedPoint);
                    }

                    // The timer is restarted the first time it fires in a frame, so later entries
                    // in the same frame keep their points unless they have none.
                    moveTimer.restart();
                }
                currentNotification.position = ledPoint;
                drawApp(canvas, currentNotification, bitmap, currentNotifications, ledPoint);
            } else if (AppHelper.getIntPref(settings.context, PrefKeys.getPosXKey(currentNotification.packageName), -2018) != -2018) {
                int offsetX = AppHelper.getIntPref(settings.context, PrefKeys.getPosXKey(currentNotification.packageName), 0);
                int offsetY = AppHelper.getIntPref(settings.context, PrefKeys.getPosYKey(currentNotification.packageName), 0);
                currentNotification.position = new Point(offsetX, offsetY);

                drawApp(canvas, currentNotification, bitmap, currentNotifications, currentNotification.position);
            } else {
                Point renderPoint;
                // The first drawn entry uses the start point; later entries search for a free slot
                // next to the points already placed.
                if (index != 0 && ledPoints.size() != 0) {
                    renderPoint = findFreePoint(settings, ledPoints, currentNotificationsSize);
                } else {
                    // This is the same object as settings.startPoint, so the shift and clamp below
                    // change the stored start point in place and successive burn-in shifts add up.
                    renderPoint = settings.startPoint;

                    // Burn-In protection
                    if (burnInTimer != null && burnInTimer.hasElapsed() && settings.startPoint != null) {
                        AppHelper.logLazyIfDebug(settings.context, () -> "burn in protection timer reached");
                        burnInTimer.restart();

                        if (direction == 0) {
                            // initial direction depends on the parity of the seed
                            direction = settings.directionSeed % 2 == 0 ? 1 : -1;
                        }
                        // Example with LED width 100 and screen width 1080: start x 50 gives 50 -
                        // 100 <= 0, so the direction becomes 1; start x 1000 gives 1000 + 100 >=
                        // 1080, so it becomes -1. Otherwise, once the point has drifted more than
                        // 100 px from its initial position, the direction flips on each tick. The
                        // left edge is checked before the right.
                        boolean outsideView = Math.abs(settings.initialLedPosition.x - settings.startPoint.x) > settings.getLedSize(currentNotificationsSize).x ? true : false;

                        boolean reachedEdgeLeft = settings.startPoint.x - settings.getLedSize(currentNotificationsSize).x <= 0 ? true : false;
                        boolean reachedEdgeRight = settings.startPoint.x + settings.getLedSize(currentNotificationsSize).x >= settings.screenSize.x ? true : false;

                        boolean renderAllowed = false;
                        if (outsideView || reachedEdgeLeft || reachedEdgeRight) {
                            if (reachedEdgeLeft) {
                                direction = 1;
                            } else {
                                if (reachedEdgeRight) {
                                    direction = -1;
                                } else {
                                    direction = -1 * direction;
                                }
                            }
                            renderAllowed = true;
                        }

                        // The step is the parsed start point's x times the direction; for example,
                        // x 5 and direction -1 move the LED 5 px left per tick.
                        int shift = this.startPoint.x * this.direction;
                        // renderAllowed only gates this log line; the shift is applied either way.
                        if (renderAllowed && CydeRoMainActivity.isInitialized) {
                            Point shiftedPoint = renderPoint;
                            AppHelper.logLazyIfDebug(settings.context, () ->
                                    "Start: " + shiftedPoint + " offset: " + shift);
                        }
                        renderPoint.x += shift;
                    }
                }

                // A null start point means the first entry is placed at random.
                if (renderPoint == null) {
                    renderPoint = randomPoint(settings);
                }
                // Only the first point is clamped; the free-point search keeps later points inside
                // the screen bounds itself.
                if (index == 0 && settings.keepInsideScreen) {
                    // clamp the point so the led icon stays inside the screen
                    LedSettingsHelper.clampPoint(renderPoint, settings.getLedSize(currentNotificationsSize), settings.screenSize);
                }

                currentNotification.position = renderPoint;
                drawApp(canvas, currentNotification, bitmap, currentNotifications, renderPoint);
                // Only automatically placed points are recorded, so random and fixed placements
                // are not seen as occupied by findFreePoint.
                ledPoints.add(renderPoint);
            }

            // only one notification is drawn unless all notifications are shown
            if (!settings.showAllNotifications) {
                break;
            }

            index++;
        } // end loop current notifications

        // update date/time and battery text
        if (timeTimer != null && batteryTimer != null) {
            // pendingTexts is null before the first draw, which forces an immediate text build;
            // between ticks the cached lines are redrawn because the canvas was cleared at the
            // start of the frame.
            if (timeTimer.hasElapsed() || pendingTexts == null) {
                AppHelper.logLazyIfDebug(settings.context, () -> "time date timer reached");
                drawDateText(canvas);
                timeTimer.restart();
            } else {
                drawFixedText(canvas);
            }
        }
    }

    /**
     * Used by SurfaceThread for one frame. It takes a hardware canvas on Android O and later when
     * hardware layers are enabled. A null canvas skips the frame. Synchronizing on the holder
     * serialises drawing with other code that locks on it, and the finally block posts the frame
     * even if drawLeds throws, ignoring any error from the unlock.
     */
    public void lockAndDraw() {
        Canvas canvas = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && settings.hasHardwareLayer) {
                canvas = surfaceView.getHolder().lockHardwareCanvas();
            } else {
                canvas = surfaceView.getHolder().lockCanvas();
            }

            if (canvas != null) {
                synchronized (surfaceView.getHolder()) {
                    drawLeds(canvas, LedSettings.cachedKey);
                }
            }
        } finally {
            if (canvas != null) {
                try {
                    surfaceView.getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                }
            }
        }
    }

    public void drawIcon(Canvas canvas, Bitmap bitmap, Point ledPoint, LedEntry currentNotification) {
        // care for blinking apps
        if (settings.timeoutMillis > 0) {
            // Blink alpha is sampled from wall-clock time, so the fade speed does not depend on
            // the frame rate.
            blinkAnimation.getTransformation(System.currentTimeMillis(), blinkTransformation);
            paint.setAlpha((int) (blinkTransformation.getAlpha() * 255));
        }

        Paint targetPaint;
        // Packages whose name contains this substring are drawn with the separate paint, which
        // never receives blink alpha.
        if (currentNotification.packageName.contains("deezer")) {
            targetPaint = deezerPaint;
        } else {
            targetPaint = this.paint;
        }
        canvas.drawBitmap(bitmap, ledPoint.x, ledPoint.y, targetPaint);
    }

    /**
     * Draws the edge-lighting ring for the entry. The outline path is built once per picked
     * notification, and the fill is either a rotating gradient or a plain colour partly covered by
     * a rotating black mask in rainbow mode.
     */
    public void drawRingBorder(Canvas canvas, LedEntry currentNotification, List<LedEntry> currentNotifications) {
        // Returns when edge lighting is off for the package, or when the screen is on with LED
        // support and the screen-on option is off.
        if (!PrefKeys.isEdgeLightingEnabled(currentNotification.packageName, getContext()) || (settings.hasLedSupport && screenOn && !settings.aodEdgeLightingWhenScreenOn)) {
            return;
        }

        Point screenSize = settings.screenSize;
        int width = screenSize.x;
        int height = screenSize.y;
        // Ring size is a percentage of the screen; for example, width 1080 at 50 % gives 540 px.
        int ringWidth = (width * settings.edgeLightingWidth) / 100;
        int ringHeight = (height * settings.edgeLightingHeight) / 100;

        if (ledPath == null) {
            Path target = new Path();
            // outer rounded rectangle
            RectF outerRect;

            // LEFT_TOP and RIGHT_TOP anchor the ring to a top corner with the offset; any other
            // orientation centres it horizontally.
            if (settings.edgeLightingOrientation.equals("LEFT_TOP")) {
                outerRect = new RectF(settings.edgeLightingOffset, 0, settings.edgeLightingOffset + ringWidth, ringHeight);
            } else if (settings.edgeLightingOrientation.equals("RIGHT_TOP")) {
                outerRect = new RectF(width - ringWidth - settings.edgeLightingOffset, 0, width - settings.edgeLightingOffset, ringHeight);
            } else {
                outerRect = new RectF((width - ringWidth) / 2f, 0, (width + ringWidth) / 2f, ringHeight);
            }

            target.addRoundRect(outerRect, settings.edgeLightingRadius, settings.edgeLightingRadius, Path.Direction.CW);

            // extract inner rectangle for hole
            RectF innerRect = new RectF(outerRect);

            //inset reduces the rectangle edges by specified value
            innerRect.inset(settings.edgeLightingStroke, settings.edgeLightingStroke);

            // The inner rectangle is added under EVEN_ODD fill, so it becomes a hole and leaves a
            // band of stroke thickness. If the inset consumes the whole rectangle, no hole is
            // added and the shape is filled solid.
            if (innerRect.width() > 0 && innerRect.height() > 0) {
                target.addRoundRect(innerRect, settings.edgeLightingRadius, settings.edgeLightingRadius, Path.Direction.CW);
            }
            target.setFillType(Path.FillType.EVEN_ODD);

            ledPath = target;
        }

        // Now update the rotation animation transformation
        rotationAnimation.getTransformation(System.currentTimeMillis(), rotationTransformation);

        // Update the matrix with the current rotation angle (rotate around center)
        matrix.setRotate(rotationAnimation.getAngle(), ringWidth / 2, ringHeight / 2);

        // ring rendering
        fillPaint.setColor(currentNotification.ringColor);

        // Outside rainbow mode the gradient is built once and cached. On the frame it is built it
        // is drawn unrotated, and on later frames it is turned through its local matrix.
        if (!settings.edgeLightingRainbow) {
            Shader shader = this.shader;
            if (shader == null) {
                // Multi-colour mode uses the fixed rainbow. Otherwise, showing all with at least
                // two distinct colours gives a sweep of those colours, a rotating ring fades from
                // the ring colour to black, and in any other case there is no shader and the fill
                // is plain ringColor.
                if (settings.edgeLightingMultiColor) {
                    shader = new SweepGradient(ringWidth / 2, ringHeight / 2, ringColors, null);
                } else {
                    int[] colors = collectColors(currentNotifications);
                    if (settings.showAllNotifications && colors.length > 1) {
                        shader = new SweepGradient(ringWidth / 2, ringHeight / 2, colors, null);
                    } else if (settings.edgeLightingRotationSpeed > 0) {
                        shader = new LinearGradient(0, 0, ringWidth / 2, ringHeight / 2, new int[]{currentNotification.ringColor, Color.BLACK}, null, Shader.TileMode.CLAMP);
                    }
                }

                // Set even when none was built, so a plain fill drops an earlier gradient.
                fillPaint.setShader(shader);
                // A null shader is not cached, so the plain-fill case is evaluated again each
                // frame.
                if (shader != null) {
                    this.shader = shader;
                }
            } else {
                shader.setLocalMatrix(matrix); // Apply the updated matrix to the shader
            }

            // setColor above restores the colour's own alpha every frame; the pulse alpha is
            // applied on top of it only when blinking is on.
            if (settings.edgeLightingBlinking) {
                pulseAnimation.getTransformation(System.currentTimeMillis(), pulseTransformation);
                fillPaint.setAlpha((int) (pulseTransformation.getAlpha() * 255));
            }

            canvas.drawPath(ledPath, fillPaint);
        } else {
            // Rainbow mode draws the ring with the current fill paint; while rotating, a black
            // rounded rectangle turned about the screen centre is painted over part of it, giving
            // a sweeping mask.
            canvas.drawPath(ledPath, fillPaint);

            if (settings.edgeLightingRotationSpeed > 0) {
                //fill black rect side
                canvas.save();

                Paint blackPaint = new Paint();
                blackPaint.setColor(Color.BLACK);

                float blackRotationDegree = rotationAnimation.getAngle();
                canvas.rotate(blackRotationDegree, width / 2, height / 2);

                // The mask reaches from a quarter width beyond each side and from -height/2 to
                // height/2, so before rotation it covers the top half of the screen.
                RectF blackRect = new RectF(-width / 4, -height / 2, width + width / 4, height / 2);
                canvas.drawRoundRect(blackRect, 200, 200, blackPaint);
                canvas.restore();
            }
        }
    }

    /**
     * The ring is drawn before the icon so the icon sits on top of it, and it is drawn even when
     * the LED light is off for the package or hidden while the screen is on.
     */
    public void drawApp(Canvas canvas, LedEntry currentNotification, Bitmap bitmap, List<LedEntry> currentNotifications,
                        Point ledPoint) {
        // skip the dummy app entry
        if (BlinkActivity.dummyLed.equals(currentNotification)) {
            return;
        }

        if (settings.useEdgeLighting) {
            drawRingBorder(canvas, currentNotification, currentNotifications);
        }

        if (!PrefKeys.isLedLightEnabled(currentNotification.packageName, getContext())) {
            return;
        }

        if (settings.hasLedSupport && screenOn && !settings.aodLedWhenScreenOn) {
            return;
        }

        // BLINK draws the icon only; BLINK_AND_LED_RING draws the icon and then the arc. LED_RING
        // draws the icon alone for entries with an icon colour code (-2, -4, -6) and the arc alone
        // otherwise. Any other mode draws nothing.
        switch (ledMode) {
            case BLINK:
            case BLINK_AND_LED_RING:
                drawIcon(canvas, bitmap, ledPoint, currentNotification);
                if (ledMode == LedMode.BLINK) {
                    return;
                }
                // draw ring
                break;
            case LED_RING:
                if (AppHelper.isOneOf(currentNotification.color, new Integer[]{-2, -4, -6})) {
                    drawIcon(canvas, bitmap, ledPoint, currentNotification);
                    return;
                }
                break;
            default:
                return;
        }
        drawArc(canvas, currentNotification, ledPoint);
    }

    /**
     * Draws a full circle with the blue paint, recoloured to ledColor in the constructor, as a
     * track, then a 60-degree segment in the entry's ringColor starting at the current angle, so
     * the segment turns once every 4 s. Bounds come from the icon size, or from the one-LED size
     * when there is no icon.
     */
    public void drawArc(Canvas canvas, LedEntry currentNotification, Point ledPoint) {
        // Draw the arc with updated rotation angle
        arcAnimation.getTransformation(System.currentTimeMillis(), arcTransformation);

        Point point = settings.getLedSize(1);
        if (currentNotification.icon != null) {
            point = new Point(currentNotification.icon.getWidth(), currentNotification.icon.getHeight());
        }
        RectF rectF = new RectF(ledPoint.x, ledPoint.y, ledPoint.x + point.x, ledPoint.y + point.y);
        arcAnimation.getRedPaint().setColor(currentNotification.ringColor);

        canvas.drawArc(rectF, arcAnimation.getAngle(), 360, false, arcAnimation.getBluePaint());
        canvas.drawArc(rectF, arcAnimation.getAngle(), 60, false, arcAnimation.getRedPaint());
    }

    /**
     * Draws the lines downward from (x, y), where y is the top of the first line, optionally
     * rotating the canvas about (x, y). For -90 and 90 degrees the widest line's width is
     * subtracted from x or y respectively, so the rotated block stays next to the anchor.
     */
    public void drawTexts(List<String> texts, float x, float y, Canvas canvas) {
        int textCount = texts.size();
        boolean rotate = settings.textRotation != 0f;

        if (rotate) {
            // Width is measured once per text set; drawDateText resets it to 0 whenever it builds
            // new text.
            if (maxTextWidth == 0f) {
                for (int i = 0; i < textCount; i++) {
                    maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(texts.get(i)));
                }
            }

            canvas.rotate(settings.textRotation, x, y);
        }

        for (int i = 0; i < textCount; i++) {

            if (rotate) {
                if (settings.textRotation == -90f) {
                    canvas.drawText(texts.get(i), x - maxTextWidth, y + baseline + i * lineHeight, textPaint);
                } else if (settings.textRotation == 90f) {
                    canvas.drawText(texts.get(i), x, y + baseline + i * lineHeight - maxTextWidth, textPaint);
                }
            } else {
                canvas.drawText(texts.get(i), x, y + baseline + i * lineHeight, textPaint);
            }
        }

        // Rotating back about the same pivot leaves the canvas unrotated for the rest of the
        // frame.
        if (rotate) {
            canvas.rotate(-settings.textRotation, x, y);
        }
    }

    /**
     * textOrigin is set together with pendingTexts in drawDateText, so it is available whenever
     * the list is non-empty.
     */
    public void drawFixedText(Canvas canvas) {
        if (pendingTexts != null && !pendingTexts.isEmpty()) {
            drawTexts(pendingTexts, textOrigin.x, textOrigin.y, canvas);
        }
    }

    /**
     * Returns the distinct ring colours in HashSet iteration order, not list order. Duplicates
     * collapse, so two entries sharing one colour give a single-element array and no sweep
     * gradient.
     */
    public int[] collectColors(List<LedEntry> currentNotifications) {
        Set<Integer> colors = new HashSet<>();
        for (LedEntry cfg : currentNotifications) {
            colors.add(cfg.ringColor);
        }

        int[] colorArray = new int[colors.size()];
        int i = 0;
        for (int color : colors) {
            colorArray[i++] = color;
        }
        return colorArray;
    }

    /**
     * Smallest x among placed points, with the screen width as the starting value; minY does the
     * same for y with the screen height.
     */
    public int minX(Point minPoint, List<Point> ledPoints) {
        int min = minPoint.x;
        for (Point ledPoint : ledPoints) {
            min = Math.min(ledPoint.x, min);
        }
        return min;
    }

    public int minY(Point minPoint, List<Point> ledPoints) {
        int min = minPoint.y;
        for (Point ledPoint : ledPoints) {
            min = Math.min(ledPoint.y, min);
        }
        return min;
    }

    /**
     * Tries to find the next free point to display the led. Returns the last drawn point if no free position is found.
     */
    public Point findFreePoint(LedSettings settings, List<Point> ledPoints, int currentNotificationsSize) {
        Point lastPoint = ledPoints.get(ledPoints.size() - 1);

        Point point;
        if (this.settings.displayMode.equals("ROW_BASED")) {
            point = findPointRight(lastPoint, settings, ledPoints, currentNotificationsSize);
            if (point != null) return point;

            point = findPointLeft(lastPoint, settings, ledPoints, currentNotificationsSize, true);
            if (point != null) return point;

            point = findPointDown(lastPoint, settings, ledPoints, currentNotificationsSize);
            if (point != null) return point;

            point = findPointUp(lastPoint, settings, ledPoints, currentNotificationsSize);
            if (point != null) return point;
        } else {
            //orientation column based
            point = findPointDown(lastPoint, settings, ledPoints, currentNotificationsSize);
            if (point != null) return point;

            point = findPointUp(lastPoint, settings, ledPoints, currentNotificationsSize);
            if (point != null) return point;

            point = findPointRight(lastPoint, settings, ledPoints, currentNotificationsSize);
            if (point != null) return point;

            point = findPointLeft(lastPoint, settings, ledPoints, currentNotificationsSize, false);
            if (point != null) return point;
        }
        return lastPoint;
    }

    public Point findPointDown(Point point, LedSettings settings, List<Point> ledPoints, int ledPointsSize) {
        // The candidate sits at the leftmost placed x, one LED height lower. For example, with LED
        // height 100, last y 0 and screen height 1920, it tries y 100 and keeps stepping down
        // while occupied until the box would pass 1920.
        Point locPoint = new Point(minX(settings.screenSize, ledPoints), point.y + settings.getLedSize(ledPointsSize).y);
        if (locPoint.y + settings.getLedSize(ledPointsSize).y <= settings.screenSize.y) {
            if (isUnoccupied(locPoint, ledPoints)) {
                return locPoint;
            } else {
                return findPointDown(locPoint, settings, ledPoints, ledPointsSize);
            }
        }
        return null;
    }

    public Point findPointUp(Point point, LedSettings settings, List<Point> ledPoints, int ledPointsSize) {
        // The same as findPointDown but stepping upward, and accepted while y stays at or above 0.
        Point locPoint = new Point(minX(settings.screenSize, ledPoints), point.y - settings.getLedSize(ledPointsSize).y);
        if (locPoint.y >= 0) {
            if (isUnoccupied(locPoint, ledPoints)) {
                return locPoint;
            } else {
                return findPointUp(locPoint, settings, ledPoints, ledPointsSize);
            }
        }
        return null;
    }

    public Point findPointLeft(Point point, LedSettings settings, List<Point> ledPoints, int ledPointsSize, boolean rowBased) {
        // Row mode stays on the current row; column mode moves to the top-most placed row.
        int currentY = rowBased ? point.y : minY(settings.screenSize, ledPoints);
        Point locPoint = new Point(point.x - settings.getLedSize(ledPointsSize).x, currentY);
        if (locPoint.x >= 0) {
            if (isUnoccupied(locPoint, ledPoints)) {
                return locPoint;
            } else {
                return findPointLeft(locPoint, settings, ledPoints, ledPointsSize, rowBased);
            }
        }
        return null;
    }

    public Point findPointRight(Point point, LedSettings settings, List<Point> ledPoints, int ledPointsSize) {
        // Keeps the same row and requires the whole box to fit within the screen width.
        Point locPoint = new Point(point.x + settings.getLedSize(ledPointsSize).x, point.y);
        if (locPoint.x + settings.getLedSize(ledPointsSize).x <= settings.screenSize.x) {
            if (isUnoccupied(locPoint, ledPoints)) {
                return locPoint;
            } else {
                return findPointRight(locPoint, settings, ledPoints, ledPointsSize);
            }
        }
        return null;
    }

    public boolean isUnoccupied(Point locPoint, List<Point> ledPoints) {
        // Uses exact Point equality, so a point that only partly overlaps a placed LED still
        // counts as free.
        return !ledPoints.contains(locPoint);
    }

    /**
     * Overlay mode needs both LED support and Android R or later; when it is false, rendering uses
     * the SurfaceView and its thread.
     */
    public boolean isOverlayActive() {
        return settings.hasLedSupport && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public boolean needsAnimation() {
        // Continuous redraws are needed for a blinking BLINK mode or either ring mode;
        // acquireWakeLock skips the lock in other cases.
        if (settings.timeoutMillis > 0 && ledMode == LedMode.BLINK) {
            return true;
        } else {
            return AppHelper.isOneOf(ledMode, new LedMode[]{LedMode.BLINK_AND_LED_RING, LedMode.LED_RING});
        }
    }

    public boolean isNightModeActive() {
        return AppHelper.isNightModeActive(settings.context) || AppHelper.isLowBatteryDisabled(settings.context);
    }

    public String repeatTimerLog() {
        return "repeat led timer created with interval: " + repeatTimer.getInterval();
    }

    public String moveTimerLog() {
        return "move led timer created with interval: " + moveTimer.getInterval();
    }

    public String timeTimerLog() {
        return "update time timer created with interval: " + timeTimer.getInterval();
    }

    public String batteryTimerLog() {
        return "battery reload time timer created with interval: " + batteryTimer.getInterval();
    }

    public String burnInTimerLog() {
        return "burn in protection timer created with interval: " + burnInTimer.getInterval();
    }

    public String nightModeTimerLog() {
        return "nightMode/lowBatt/bluetooth timer created with interval: " + nightModeTimer.getInterval();
    }

    public String blinkFrequencyLog() {
        return "Blink frequency: " + settings.timeoutMillis;
    }

    public String threadStartLog() {
        return "thread start: " + renderThread.toString() + renderThread.getState();
    }

    public static String threadErrorMessage(Exception ex) {
        return "thread exception: " + ex.getMessage();
    }

    /**
     * Overlay-path frame: draws the LEDs over the background colour, pads the frame to 50 ms, then
     * invalidates to schedule the next one. Once isDrawable turns false, no further invalidate is
     * issued and the loop ends.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!isDrawable()) {
            return;
        }
        long start = System.currentTimeMillis();

        super.draw(canvas);

        drawLeds(canvas, LedSettings.cachedKey);

        long end = System.currentTimeMillis();
        throttleFrame(start, end);
        invalidate();
    }

    public boolean isDrawable() {
        // Requires overlay mode, a live static instance and a visible view.
        return isOverlayActive() && instance != null && getVisibility() == VISIBLE;
    }

    /**
     * Pads each frame to at least 50 ms, about 20 frames per second; a frame that took 12 ms
     * sleeps 38 ms, and frames of 50 ms or longer are not delayed.
     */
    public void throttleFrame(long start, long end) {
        long duration = end - start;
        if (duration < 50) {
            try {
                Thread.sleep(50 - duration);
            } catch (InterruptedException e) {
                AppHelper.logLazyIfDebug(settings.context, () -> "ERROR" + e.getMessage());
            }
        }
    }

    /**
     * Only runs when AOD is enabled and animation is needed. The lock is not reference counted, so
     * one release in stopRender frees it however many times it was acquired, and each new acquire
     * resets the 8-hour timeout. Throwable is caught so a rejected lock level does not stop
     * rendering.
     */
    public void acquireWakeLock() {
        if (!LedSettingsHelper.isAodEnabled(getContext()) || !needsAnimation()) {
            return;
        }

        try {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);

                // 0x40000080: hidden doze wake lock level combined with a hidden flag
                int levelAndFlags = 1073741952;

                wakeLock = powerManager.newWakeLock(levelAndFlags, "com.cydero:aod");
                wakeLock.setReferenceCounted(false);
            }

            // 8 hours
            wakeLock.acquire(28800000L);
            AppHelper.logLazyIfDebug(getContext(), () -> "aod wakelock");
        } catch (Throwable ex) {
            AppHelper.logLazyIfDebug(getContext(), () -> "ERROR: " + ex.getMessage());
        }
    }

    /**
     * Restarts every timer so each first interval counts from the start of rendering; the blink
     * animation starts only when a timeout is configured.
     */
    public void startTimers() {
        repeatTimer.restart();
        moveTimer.restart();

        if (timeTimer != null) {
            timeTimer.restart();
        }

        if (batteryTimer != null) {
            batteryTimer.restart();
        }

        if (settings.timeoutMillis > 0) {
            AppHelper.logLazyIfDebug(settings.context, this::blinkFrequencyLog);
            blinkAnimation.start();
        }

        if (burnInTimer != null) {
            burnInTimer.restart();
        }

        if (nightModeTimer != null) {
            nightModeTimer.restart();
        }
    }

    @Override
    public void onAttachedToWindow() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        // Registers the shared static receiver on every attach, paired with the unregister in
        // onDetachedFromWindow.
        getContext().registerReceiver(LedSurfaceView.screenReceiver, filter);
        super.onAttachedToWindow();
        // Overlay mode has no surface callback, so rendering starts here instead.
        if (isOverlayActive()) {
            startRender();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppHelper.logIfDebugEnabled(settings.context, "onConfigurationChanged: " + newConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Unregistering can throw if the receiver is not registered; that case is ignored.
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception ignore) {
        }
        if (isOverlayActive()) {
            stopRender();
        }
    }

    /**
     * Hit-tests the touch against each notification's last drawn position, using the global custom
     * LED width and height for the box. The first entry whose app opens consumes the event;
     * returning false lets touches pass through when touch is disabled or nothing is hit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!LedSettingsHelper.isTouchEnabled(getContext())) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        for (LedEntry config : CydeRoMainService.getNotifications()) {
            if (config.position == null) {
                continue;
            }

            boolean touchX = x >= config.position.x && x <= (config.position.x + settings.customLedWidth);
            boolean touchY = y >= config.position.y && y <= (config.position.y + settings.customLedHeight);
            if (touchX && touchY && LedSettingsHelper.openApp(config.packageName, settings.context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the flags that canRun reads before any thread starts, then takes the wake lock, turns
     * off AOD tap mode and restarts the timers. A render thread is created only on the surface
     * path.
     */
    public void startRender() {
        this.started = true;
        this.stopRequested = false;
        AppHelper.logLazyIfDebug(getContext(), () -> "surfaceCreated");

        acquireWakeLock();
        BlinkActivity.disableAodTapMode(getContext());
        startTimers();
        if (!isOverlayActive()) {
            this.renderThread = new SurfaceThread();
            setRenderEnabled(false);
            renderThread.setPriority(Thread.MAX_PRIORITY);
            renderThread.setName("LED_BLINKER");

            try {
                // renderEnabled is set just before start so the thread's first canRun check
                // passes.
                setRenderEnabled(true);
                renderThread.start();
                AppHelper.logLazyIfDebug(getContext(), this::threadStartLog);
            } catch (final Exception ex) {
                AppHelper.logLazyIfDebug(getContext(), () -> threadErrorMessage(ex));
            }
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Setting stopRequested and clearing renderEnabled make canRun false; join then waits for the
     * current frame to finish, and the loop retries the join if it throws. Finally it stops the
     * AOD screen and clears the static instance.
     */
    public void stopRender() {
        boolean waiting = true;
        this.stopRequested = true;
        BlinkActivity.enableAodTapMode(getContext());
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        if (this.renderThread != null) {
            setRenderEnabled(false);
            while (waiting) {
                try {
                    this.renderThread.join();
                    this.renderThread = null;
                    AppHelper.logLazyIfDebug(getContext(), () -> "Thread stopped");
                    waiting = false;
                } catch (final Exception ex) {
                }
            }
        }

        CydeRoService.stopAodScreen(getContext());
        LedSurfaceView.dispose(getContext());
        AppHelper.logLazyIfDebug(getContext(), () -> "surfaceDestroyed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startRender();
    }

    @Override
    public void surfaceChanged(
            SurfaceHolder holder,
            int format,
            int width,
            int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRender();
    }


    /**
     * Builds the text lines in order time, date, battery, and then draws them. The battery level
     * is read from the sticky ACTION_BATTERY_CHANGED broadcast (a null receiver returns it without
     * registering) as level * 100 / scale, so 45 of 100 gives "45 %". With random text position
     * enabled, the text moves each time it is rebuilt.
     */
    public void drawDateText(Canvas canvas) {
        Date now = new Date();
        List<String> texts = new ArrayList<>(4);

        if (settings.showTime) {
            String time = AppHelper.getTimeFormat(settings.context).format(now);
            texts.add(time);
        }

        if (settings.showDate) {
            String date = AppHelper.getDateFormat(settings.context).format(now);
            texts.add(date);
        }

        if (settings.showBattery) {
            // batteryText is null on the first call, which forces a read even though startTimers
            // has just restarted the timer.
            if (!batteryTimer.hasElapsed() && batteryText != null) {
                texts.add(batteryText);
            } else {
                AppHelper.logLazyIfDebug(settings.context, () -> "battery reload timer reached");

                Intent batteryStatus = settings.context.registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (batteryStatus != null) {
                    int level = (batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100)
                            / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    String percentage = level + " %";
                    texts.add(percentage);
                    batteryText = percentage;
                    batteryTimer.restart();
                }
            }
        }

        if (!texts.isEmpty()) {
            Point textPoint = settings.textModeRandomPosition ? randomPoint(settings) : settings.textPosition;
            AppHelper.logLazyIfDebug(settings.context, () -> "text position: " + textPoint);

            // Stored so drawFixedText can redraw the same lines at the same place until the next
            // time tick.
            this.textOrigin = textPoint;
            this.pendingTexts = texts;
            maxTextWidth = 0;
            drawTexts(texts, this.textOrigin.x, this.textOrigin.y, canvas);
        }
    }

    /**
     * Surface-path render loop: while canRun holds, it draws one frame through lockAndDraw and
     * then pads it to 50 ms.
     */
    public final class SurfaceThread extends Thread {
        public static String threadStartedMessage() {
            return "LEDSurfaceThread started";
        }

        @Override
        public void start() {
            synchronized (this) {
                AppHelper.logLazyIfDebug(settings.context, SurfaceThread::threadStartedMessage);
                super.start();
            }
        }

        /**
         * All five conditions must hold; any change ends the loop after the current frame.
         */
        public boolean canRun() {
            return isRenderEnabled()
                    && LedSurfaceView.this.started
                    && !LedSurfaceView.this.stopRequested
                    && !isOverlayActive()
                    && surfaceView.getVisibility() == VISIBLE;
        }

        @Override
        public void run() {
            while (canRun()) {
                long start = System.currentTimeMillis();
                lockAndDraw();
                long end = System.currentTimeMillis();

                throttleFrame(start, end);
            }
        }
    }

    /**
     * An Animation that is not attached to any view: callers pull the current angle by calling
     * getTransformation with the current time, and applyTransformation maps linear progress to an
     * angle. For example, halfway through a 0-to-360 sweep gives 180, and infinite RESTART repeat
     * wraps 360 back to 0. Both paints stroke at 15 px.
     */
    public static class ArcAnimation extends Animation {
        public final float startAngle;
        public final float sweepAngle;
        public float angle; // Current rotation angle
        public final Paint redPaint = new Paint();
        public final Paint bluePaint = new Paint();

        public ArcAnimation(float startAngle, float sweepAngle, long duration) {
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;

            redPaint.setStrokeWidth(15.0F);
            redPaint.setStyle(Paint.Style.STROKE);
            redPaint.setColor(Color.RED);
            bluePaint.setStrokeWidth(15.0F);
            bluePaint.setStyle(Paint.Style.STROKE);
            bluePaint.setColor(Color.BLUE);

            setDuration(duration);
            setInterpolator(new LinearInterpolator());
            setRepeatCount(Animation.INFINITE);
            setRepeatMode(Animation.RESTART);
        }

        public float getAngle() {
            return angle;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Only the angle field changes; the Transformation is left untouched because callers
            // read getAngle instead.
            angle = startAngle + sweepAngle * interpolatedTime;
        }

        public Paint getBluePaint() {
            return bluePaint;
        }

        public Paint getRedPaint() {
            return redPaint;
        }
    }
}
