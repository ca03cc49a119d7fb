/*
 * Draws notification indicators onto a full-screen layout for the apps returned by
 * AppState.getCurrentNotifications: icon bitmaps, spinning ring arcs, a rounded border frame, and
 * optional time, date and battery lines. Rendering takes one of two paths. When isOverlayMode
 * holds, draw() renders a frame, sleeps to fill about 50 ms and calls invalidate to schedule the
 * next one. Otherwise a child SurfaceView's holder callbacks start and stop a LedRenderThread that
 * loops drawToSurface. Every frame passes through drawScreen, which uses several RepeatTimer
 * instances to rotate the shown app, stop on night mode, low battery or a connected device, move
 * icons and refresh text, then hands each app to drawByMode. A static instance and running flag
 * are exposed through static accessors, and stopRendering undoes what startRendering set up.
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
import android.text.format.DateUtils;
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

import app.alerts.AlertUtils;
import app.alerts.AppState;
import app.alerts.BaseUtils;
import app.alerts.BlinkCounter;
import app.alerts.BluetoothWifiHelper;
import app.alerts.IconType;
import app.alerts.LedMode;
import util.LedSettings;
import app.alerts.PrefReader;
import app.alerts.RepeatTimer;

/**
 * Implements SurfaceHolder.Callback so it can register itself on the child SurfaceView in the
 * non-overlay path; in overlay mode those callbacks are never registered.
 */
public final class LedSurfaceView extends RelativeLayout implements SurfaceHolder.Callback {
    /**
     * Assigned by the constructor and cleared by disposeInstance; isRenderable requires it to be
     * non-null, so disposing the instance ends the overlay draw loop.
     */
    public static volatile LedSurfaceView instance = null;
    /**
     * Read by LedRenderThread.isLoopActive on the render thread; setting it false ends the surface
     * loop after the current frame.
     */
    public static volatile boolean running = false;
    public final SurfaceView surfaceView;
    public final Paint ledPaint;
    public final Paint deezerPaint;
    public final Paint borderPaint;
    public final LedSettings settings;
    public final BroadcastReceiver screenReceiver;
    public final int lineHeight;
    public final int textAscent;
    public final Animation fadeAnimation;
    public final Animation blinkAnimation;
    public final Transformation fadeTransformation;
    public final Transformation blinkTransformation;
    public final TextPaint textPaint;
    public final RepeatTimer repeatTimer;
    public final RepeatTimer moveTimer;
    public final RepeatTimer timeTimer;
    public final RepeatTimer batteryTimer;
    public final SpinningArc ringAnimation;
    public final SpinningArc rotationAnimation;
    public final Transformation ringTransformation;
    public final Transformation rotationTransformation;
    /**
     * Pixel offset applied per burn-in tick; only its x is used, multiplied by burnInDirection (+1
     * or -1).
     */
    public final Point burnInStep;
    public final RepeatTimer burnInTimer;
    public final RepeatTimer nightModeTimer;
    /**
     * Read once from settings at construction, so a change of LED mode only takes effect with a
     * new instance.
     */
    public final LedMode drawMode;
    /**
     * Reused every frame to rotate the border gradient without allocating a new matrix.
     */
    public final Matrix gradientMatrix = new Matrix();
    /**
     * Random position cached per package; when any entry is re-rolled, all entries are re-rolled
     * together so the icons move in the same frame.
     */
    public final Map<String, Point> pointsByApp = new HashMap<>();
    /**
     * The first and last stops are the same red, so a SweepGradient built from them has no seam
     * where 360 degrees meets 0.
     */
    public final int[] rainbowColors;
    public LedRenderThread renderThread;
    public PowerManager.WakeLock wakeLock;
    /**
     * Built lazily in drawRoundBorder together with ledPath; both are reset to null when the
     * repeat timer switches apps, so they are rebuilt with the new app's color.
     */
    public Shader gradientShader;
    public Path ledPath;
    /**
     * Volatile because they are written on the UI thread and read by the render thread in
     * isLoopActive.
     */
    public volatile boolean stopped, surfaceReady;
    /**
     * Zero means no direction has been chosen yet; the first burn-in tick picks one from the
     * parity of positionSeed.
     */
    public volatile int burnInDirection;
    /**
     * textLines and textPosition hold the last formatted text and where it went, so frames between
     * time-timer ticks redraw it through drawText without reformatting.
     */
    public volatile List<String> textLines;
    public volatile Point textPosition;
    public volatile String lastBatteryText;
    /**
     * Zero means not yet measured; drawTextLines measures only when rotation is on, and
     * drawTimeAndBattery resets it whenever the lines change.
     */
    public float maxTextWidth = 0;
    /**
     * Maintained by screenReceiver; overlay mode uses it to hide the LED and the border while the
     * screen is on.
     */
    public volatile boolean screenOn;

    public LedSurfaceView(Context context) {
        super(context);
        instance = this;
        surfaceView = new SurfaceView(context);
        settings = new LedSettings(context);
        ledPaint = new Paint();
        ledPaint.setAntiAlias(true);
        deezerPaint = new Paint();
        deezerPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setDither(true);
        textPaint = new TextPaint();
        textPaint.setColor(AlertUtils.getTextColor(settings.context));
        textPaint.setTextSize(AlertUtils.getInt(settings.context, "SCREEN_LED_CUSTOM_TEXT_SIZE",
                AlertUtils.getDefaultTextSize(settings.context)));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(settings.centerText ? Paint.Align.CENTER : Paint.Align.LEFT);
        // getFontMetricsInt(null) returns the recommended line spacing; top is negative above the
        // baseline, so its absolute value moves the first baseline below the given y.
        lineHeight = textPaint.getFontMetricsInt(null);
        textAscent = Math.abs(textPaint.getFontMetricsInt().top);
        blinkAnimation = new AlphaAnimation(0, 1);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        // With REVERSE repeat each pass (0 to 1 or 1 to 0) lasts half the frequency, so one full
        // on and off cycle equals blinkFrequency; for example 1000 gives 500 ms each way.
        blinkAnimation.setDuration(settings.blinkFrequency / 2);
        fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        fadeAnimation.setRepeatCount(Animation.INFINITE);
        // The border fade reuses the blink rhythm when there is one, and otherwise falls back to
        // 2000 ms per pass.
        if (settings.blinkFrequency > 0) {
            fadeAnimation.setDuration(settings.blinkFrequency / 2);
        } else {
            fadeAnimation.setDuration(2000);
        }
        blinkTransformation = new Transformation();
        fadeTransformation = new Transformation();
        ringAnimation = new SpinningArc(0, 360, 4000L);
        ringAnimation.getBluePaint().setColor(settings.backgroundColor);
        ringTransformation = new Transformation();
        // One turn lasts four minutes divided by the speed, with the speed floored at 1 to avoid
        // dividing by zero; a speed of 8 gives 240000 / 8 = 30000 ms per turn.
        rotationAnimation = new SpinningArc(0, 360, DateUtils.MINUTE_IN_MILLIS * 4 / Math.max(settings.rotationSpeed, 1));
        rotationTransformation = new Transformation();
        // The interval comes from this app's own package preference (custom if set, else default).
        // Values under 1000 become 3000, showAll forces 30000 (replacing the 60000 set just
        // above), and an active test blinker lowers anything of 30000 or more to 10000. Example:
        // showAll gives 60000, then 30000, then 10000 while testBlinker is non-null.
        int repeatInterval;
        if (!settings.showAll) {
            if (PrefReader.hasCustomInterval(settings.context.getPackageName(), settings.context)) {
                repeatInterval = PrefReader.getCustomInterval(settings.context.getPackageName(), settings.context);
            } else {
                repeatInterval = PrefReader.getDefaultInterval(settings.context.getPackageName(), settings.context);
            }
        } else {
            repeatInterval = 60000;
        }
        if (repeatInterval < 1000) {
            repeatInterval = 3000;
        }
        if (settings.showAll) {
            repeatInterval = 30000;
        }
        if (CydeRoMainActivity.testBlinker != null && repeatInterval >= 30000) {
            repeatInterval = 10000;
        }
        // Its expiry in drawScreen rotates to the next notification, or stops the LED when none
        // are left.
        repeatTimer = new RepeatTimer(repeatInterval);
        AlertUtils.log(settings.context, this::repeatTimerLog);
        // Controls how often random positions are re-rolled when moveRandomly is set.
        moveTimer = new RepeatTimer(10000);
        AlertUtils.log(settings.context, this::moveTimerLog);
        // Both text timers exist only when some text is enabled; drawScreen returns before any
        // text work when either is null, so the two are always created or skipped together.
        if (settings.showTime || settings.showDate || settings.showBattery) {
            timeTimer = new RepeatTimer(59000);
            AlertUtils.log(settings.context, this::timeTimerLog);
            batteryTimer = new RepeatTimer(90000);
            AlertUtils.log(settings.context, this::batteryTimerLog);
        } else {
            timeTimer = null;
            batteryTimer = null;
        }
        // Mode "0" disables burn-in shifting. Otherwise the tick is 15000 ms by default, 30000 for
        // "1", 300000 for "1_slow", and 1000 whenever premiumChecked is set, which overrides the
        // others.
        String burnInMode = settings.burnInMode;
        burnInStep = BluetoothWifiHelper.getBurnInStep(burnInMode);
        if (!AlertUtils.stringEquals(burnInMode, "0")) {
            int burnInInterval = 15000;
            if (AlertUtils.stringEquals(burnInMode, "1")) {
                burnInInterval = 30000;
            }
            if (AlertUtils.stringEquals(burnInMode, "1_slow")) {
                burnInInterval = 300000;
            }
            if (CydeRoMainActivity.premiumChecked) {
                burnInInterval = 1000;
            }
            burnInTimer = new RepeatTimer(burnInInterval);
            AlertUtils.log(settings.context, this::burnInTimerLog);
        } else {
            burnInTimer = null;
        }
        // The two-minute check is only needed when one of these stop conditions can apply: the
        // low-battery preference is not "-1", the night-mode flag is set, Bluetooth devices are
        // listed, or Wi-Fi devices are configured.
        String lowBatteryAppDisabled = AlertUtils.getPrefs(settings.context).getString("LOW_BATTERY_APP_DISABLED_KEY", "-1");
        if (!AlertUtils.stringEquals(lowBatteryAppDisabled, "-1") || AlertUtils.getFlag(settings.context,
                "updateNightMode") ||
                !BaseUtils.isEmpty(AlertUtils.getPrefs(settings.context).getStringSet("BLUETOOTH_DEVICES_SILENT_MODE", Collections.emptySet())) ||
                !BaseUtils.isBlank(AlertUtils.getPrefs(settings.context).getString("WIFI_DEVICES_SILENT_MODE", ""))) {
            nightModeTimer = new RepeatTimer(DateUtils.MINUTE_IN_MILLIS * 2);
            AlertUtils.log(settings.context, this::nightModeTimerLog);
        } else {
            nightModeTimer = null;
        }
        drawMode = LedMode.fromSettings(settings.context);
        rainbowColors = new int[]{
                Color.parseColor("#FF0000"),
                Color.parseColor("#FF7F00"),
                Color.parseColor("#FFFF00"),
                Color.parseColor("#00FF00"),
                Color.parseColor("#0000FF"),
                Color.parseColor("#4B0082"),
                Color.parseColor("#9400D3"),
                Color.parseColor("#FF0000")
        };
        stopped = false;
        surfaceReady = false;
        // Places the surface above the window that holds it, so the LED draws over other content.
        if (settings.overlay) {
            surfaceView.setZOrderOnTop(true);
        }
        // USER_PRESENT counts as screen on as well; the receiver is registered in
        // onAttachedToWindow and unregistered in onDetachedFromWindow.
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_ON) || Objects.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
                    screenOn = true;
                }
                if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                    screenOn = false;
                }
            }
        };
        // Overlay mode draws directly in draw(); a ViewGroup skips its own drawing unless
        // setWillNotDraw(false) is called.
        if (isOverlayMode()) {
            setWillNotDraw(false);
            setBackgroundColor(settings.backgroundColor);
        } else {
            // Otherwise the surface child does the drawing; the translucent format keeps
            // transparent pixels see-through, and the holder callback drives startRendering and
            // stopRendering.
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            surfaceView.getHolder().addCallback(this);
        }
        // Seeds the initial state, since the receiver only reports changes after registration.
        screenOn = AlertUtils.isScreenOn(context);
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Only clears the static reference; callers in drawScreen call stopRunning first so the
     * surface loop ends too.
     */
    public static void disposeInstance(Context context) {
        instance = null;
        AlertUtils.log(context, () -> "disposeInstance");
    }

    public static LedSurfaceView getInstance() {
        return instance;
    }

    public static LedSurfaceView createInstance(Context context) {
        instance = new LedSurfaceView(context);
        return instance;
    }

    public static void setRunning(boolean running) {
        LedSurfaceView.running = running;
    }

    public static void stopRunning() {
        setRunning(false);
    }

    /**
     * Picks a random position sized for one LED within the screen bounds.
     */
    public final Point computeRandomPoint(LedSettings st) {
        return BluetoothWifiHelper.randomPoint(st.ledSize(1), st.screenSize);
    }

    /**
     * Renders one full frame onto c. currentPackageName is the app chosen by the repeat timer in
     * an earlier frame and decides which app is drawn when only one is shown at a time.
     */
    public void drawScreen(Canvas c, String currentPackageName) {
        // SRC replaces pixels instead of blending, so a translucent background color fully erases
        // the previous frame.
        c.drawColor(settings.backgroundColor, PorterDuff.Mode.SRC);
        // Every two minutes the stop conditions are checked; each stop path clears running,
        // disposes the instance, asks BlinkActivity to stop the LED and returns without drawing
        // anything more.
        if (nightModeTimer != null && nightModeTimer.isExpired()) {
            if (isNightModeOrLowBattery()) {
                stopRunning();
                disposeInstance(settings.context);
                BlinkActivity.stopTestLed(settings.context, "nightmode: " + AlertUtils.isNightMode(settings.context) + " enable: " +
                        AlertUtils.getBoolean(settings.context, "CYDERO_ENABLED_KEY", true)
                        + " lowBatt: " + AlertUtils.isLowBattery(settings.context));
                return;
            }
            String connectedBluetoothDevice = BluetoothWifiHelper.getConnectedBluetoothDevice(settings.context);
            if (connectedBluetoothDevice != null) {
                stopRunning();
                disposeInstance(settings.context);
                BlinkActivity.stopTestLed(settings.context, "Connected to bluetooth device " + connectedBluetoothDevice + ", screen led stopped");
                return;
            }
            String connectedWifiDevice = BluetoothWifiHelper.getConnectedWifiDevice(settings.context);
            if (connectedWifiDevice != null) {
                stopRunning();
                disposeInstance(settings.context);
                BlinkActivity.stopTestLed(settings.context, "Connected to wifi device " + connectedWifiDevice + ", screen led stopped");
                return;
            }
            // Reached only when no stop condition applied, so the next check is two minutes later.
            nightModeTimer.restart();
        }
        // notCount decides between showing every app and rotating through them one at a time.
        List<BlinkCounter> infos = AppState.getCurrentNotifications();
        int notCount = infos.size();
        // On expiry an empty list stops the LED; otherwise the next app becomes
        // LedSettings.currentPackage, which draw and drawToSurface pass back into this method on
        // the next frame.
        if (repeatTimer.isExpired()) {
            AlertUtils.log(settings.context, () -> "led repeat timer reached");
            if (infos.isEmpty()) {
                stopRunning();
                disposeInstance(settings.context);
                BlinkActivity.stopTestLed(settings.context, "CountDownTimer emptyCurrentNotifications");
                return;
            }
            BlinkCounter start = AppState.nextNotification(infos);
            AlertUtils.log(settings.context, () -> "AppInfo: " + (start == null ? "NULL" : start));
            if (start != null) {
                repeatTimer.restart();
                LedSettings.currentPackage = start.packageName;
                // Drops the cached border path and shader so they are rebuilt for the newly chosen
                // app.
                ledPath = null;
                gradientShader = null;
                synchronized (this) {
                    AppState.blinkCount += 1;
                }
                // Restarts the blink from fully transparent so the newly chosen app fades in; with
                // a single notification the blink simply keeps running.
                if (settings.blinkFrequency > 0 && notCount > 1) {
                    ledPaint.setAlpha(0);
                    blinkAnimation.reset();
                    blinkAnimation.start();
                }
            }
        }
        // points collects the positions of auto-placed LEDs in this frame so findFreePoint can
        // avoid them; i counts the apps drawn so far.
        List<Point> points = new ArrayList<>(1);
        int i = 0;
        for (BlinkCounter info : infos) {
            // An app is drawn when it is the only notification, when showAll is set, or when it is
            // the current package; all other apps are skipped.
            if (!(notCount > 1) || settings.showAll || info.packageName.equals(currentPackageName)) {
                Bitmap b = info.bitmap;
                // The bitmap is built once and cached on the BlinkCounter. Types -2 and -6 load
                // the app icon as APP_LOGO or COMBINDED, -4 loads a custom icon, and any other
                // type, or a failed load, falls back to createLedBitmap.
                if (b == null) {
                    int neededWidth = AlertUtils.getInt(settings.context, PrefReader.widthKey(info.packageName), settings.ledWidth);
                    int neededHeight = AlertUtils.getInt(settings.context, PrefReader.heightKey(info.packageName), settings.ledHeight);
                    int iconSizeToLoad = BaseUtils.getIconSizeToLoad(neededWidth, settings.context);
                    if (info.ledType == -2) {
                        b = AppState.loadAppIcon(info.packageName, iconSizeToLoad, IconType.APP_LOGO, settings.context);
                    } else if (info.ledType == -4) {
                        b = AlertUtils.loadCustomIcon(settings.context, info.packageName, iconSizeToLoad);
                    } else if (info.ledType == -6) {
                        b = AppState.loadAppIcon(info.packageName, iconSizeToLoad, IconType.COMBINDED, settings.context);
                    }
                    if (b == null) {
                        b = AppState.createLedBitmap(info.ledType, neededWidth, neededHeight, settings.context, false, settings.ledStyle);
                    }
                    info.bitmap = b;
                    if (info.bitmap != null) {
                        // BLACK is both the default and the value treated as unset, so any other
                        // stored color wins and black falls back to the bitmap's dominant color.
                        int color = AlertUtils.getInt(settings.context, PrefReader.colorKey(info.packageName), Color.BLACK);
                        if (color != Color.BLACK) {
                            info.color = color;
                        } else {
                            info.color = BluetoothWifiHelper.getDominantColor(info.bitmap);
                        }
                    }
                }
                // The first app drawn after the move timer expires re-rolls every cached position
                // and restarts the timer; later apps in the same frame find their entry non-null
                // and the timer fresh, so they keep the new points.
                if (settings.moveRandomly) {
                    Point p = pointsByApp.get(info.packageName);
                    if (p == null || moveTimer.isExpired()) {
                        AlertUtils.log(settings.context, () -> "move led timer reached");
                        // A null placeholder makes sure this package is included in the re-roll
                        // loop below even on its first frame.
                        pointsByApp.put(info.packageName, null);
                        for (Map.Entry<String, Point> entry : pointsByApp.entrySet()) {
                            entry.setValue(computeRandomPoint(settings));
                        }
                        p = pointsByApp.get(info.packageName);
                        if (CydeRoMainActivity.premiumChecked) {
                            Point point = p;
                            AlertUtils.log(settings.context, () -> "App: " + info.packageName + ", draw random point at: " + point);
                        }
                        moveTimer.restart();
                    }
                    info.position = p;
                    drawByMode(c, info, b, infos, p);
                } else if (AlertUtils.getInt(settings.context, PrefReader.fixedXKey(info.packageName), -2018) == -2018) {
                    // no fixed position stored for this app: place it next to the others
                    Point p;
                    // The first drawn app starts at settings.position; each later one is placed by
                    // findFreePoint next to the previously placed LED.
                    if (points.size() != 0 && i != 0) {
                        p = findFreePoint(settings, points, notCount);
                    } else {
                        p = settings.position;
                        // p is the same object as settings.position, so the shift persists across
                        // frames. Direction flips when the LED has drifted more than one LED width
                        // from startPosition, and is forced inward at an edge. Example: step.x 10,
                        // x 5, LED width 100: 5 - 100 <= 0 is the left edge, so direction becomes
                        // 1 and x becomes 15.
                        if (burnInTimer != null && burnInTimer.isExpired() && settings.position != null) {
                            AlertUtils.log(settings.context, () -> "burn in protection timer reached");
                            burnInTimer.restart();
                            if (burnInDirection == 0) {
                                burnInDirection = settings.positionSeed % 2 == 0 ? 1 : -1;
                            }
                            boolean driftedTooFar = Math.abs(settings.startPosition.x - settings.position.x) > settings.ledSize(notCount).x;
                            boolean atLeftEdge = settings.position.x - settings.ledSize(notCount).x <= 0;
                            boolean atRightEdge = settings.position.x + settings.ledSize(notCount).x >= settings.screenSize.x;
                            boolean shouldMove = driftedTooFar || atLeftEdge || atRightEdge;
                            if (shouldMove) {
                                if (atLeftEdge) {
                                    burnInDirection = 1;
                                } else if (atRightEdge) {
                                    burnInDirection = -1;
                                } else {
                                    burnInDirection *= -1;
                                }
                            }
                            int offsetX = burnInStep.x * burnInDirection;
                            if (shouldMove && CydeRoMainActivity.premiumChecked) {
                                Point point = p;
                                AlertUtils.log(settings.context, () -> "Start: " + point + " offset: " + offsetX);
                            }
                            p.x += offsetX;
                        }
                    }
                    // Falls back to a random point when no start position is configured.
                    if (p == null) {
                        p = computeRandomPoint(settings);
                    }
                    // Only the first LED goes through fitToScreen; later ones come from searches
                    // that stop at the screen edges.
                    if (i == 0 && settings.keepInScreen) {
                        BluetoothWifiHelper.fitToScreen(p, settings.ledSize(notCount), settings.screenSize);
                    }
                    info.position = p;
                    drawByMode(c, info, b, infos, p);
                    points.add(p);
                } else {
                    // Fixed positions are not added to points, so findFreePoint does not steer
                    // around them.
                    int left = AlertUtils.getInt(settings.context, PrefReader.fixedXKey(info.packageName), 0);
                    int top = AlertUtils.getInt(settings.context, PrefReader.fixedYKey(info.packageName), 0);
                    Point p = new Point(left, top);
                    info.position = p;
                    drawByMode(c, info, b, infos, p);
                }
            } else {
                continue;
            }
            // Without showAll the loop ends after the first app actually drawn, since skipped apps
            // continue before reaching this check.
            if (!settings.showAll) {
                break;
            }
            i++;
        }
        if (timeTimer == null || batteryTimer == null) {
            return;
        }
        // Text is reformatted when the time timer expires or nothing is cached yet; otherwise the
        // cached lines are redrawn at the same position.
        if (timeTimer.isExpired() || textLines == null) {
            AlertUtils.log(settings.context, () -> "time date timer reached");
            drawTimeAndBattery(c);
            timeTimer.restart();
        } else {
            drawText(c);
        }
    }

    /**
     * Surface-path frame: locks a canvas, draws one frame and posts it. lockCanvas can return null
     * while the surface is not ready, in which case nothing is drawn; the unlock sits in finally
     * so the surface is released even if drawing throws.
     */
    public final void drawToSurface() {
        Canvas c = null;
        try {
            // The hardware canvas is used only from Android O onward and only when the setting
            // asks for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && settings.hardwareAcceleration) c =
                    surfaceView.getHolder().lockHardwareCanvas();
            else
                c = surfaceView.getHolder().lockCanvas();
            if (c != null) {
                // Drawing holds the holder's lock so other code synchronizing on the same holder
                // does not interleave with a frame.
                synchronized (surfaceView.getHolder()) {
                    drawScreen(c, LedSettings.currentPackage);
                }
            }
        } finally {
            if (c != null) {
                try {
                    surfaceView.getHolder().unlockCanvasAndPost(c);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Draws the cached bitmap at p, with its alpha driven by the blink animation's current phase
     * computed from wall-clock time.
     */
    public final void drawIcon(Canvas c, Bitmap b, Point p, BlinkCounter info) {
        if (settings.blinkFrequency > 0) {
            blinkAnimation.getTransformation(System.currentTimeMillis(), blinkTransformation);
            ledPaint.setAlpha((int) (blinkTransformation.getAlpha() * 255));
        }
        // Packages whose name contains the literal checked here use the second paint, which never
        // receives the blink alpha and so stays fully opaque.
        Paint paint = info.packageName.contains("deezer") ? deezerPaint : ledPaint;
        c.drawBitmap(b, p.x, p.y, paint);
    }

    /**
     * Draws a rounded frame at the top of the screen for the given app, sized as a percentage of
     * the screen; for example a 1080 px width at 50 % gives 540 px. LEFT_TOP and RIGHT_TOP insert
     * borderMargin from that side, and any other value centers it.
     */
    public final void drawRoundBorder(Canvas c, BlinkCounter info, List<BlinkCounter> infos) {
        if (!PrefReader.isBorderEnabled(info.packageName, getContext())) {
            return;
        }
        // In overlay mode the border is hidden while the screen is on unless borderOnScreenOn
        // allows it.
        if (settings.overlay && screenOn && !settings.borderOnScreenOn) {
            return;
        }
        int screenWidth = settings.screenSize.x;
        int screenHeight = settings.screenSize.y;
        int width = screenWidth * settings.borderWidthPercent / 100;
        int height = screenHeight * settings.borderHeightPercent / 100;
        if (ledPath == null) {
            Path combined = new Path();
            RectF base;
            if (settings.borderPosition.equals("LEFT_TOP")) {
                base = new RectF(settings.borderMargin, 0, settings.borderMargin + width, height);
            } else if (settings.borderPosition.equals("RIGHT_TOP")) {
                base = new RectF(screenWidth - width - settings.borderMargin, 0, screenWidth - settings.borderMargin, height);
            } else {
                base = new RectF((screenWidth - width) / 2f, 0, (screenWidth + width) / 2f, height);
            }
            combined.addRoundRect(base, settings.borderRadius, settings.borderRadius, Path.Direction.CW);
            // The inner rectangle, inset by the thickness, becomes a hole under EVEN_ODD fill,
            // leaving a frame borderThickness wide; if the inset collapses, the whole rounded
            // rectangle is filled.
            RectF holePadding = new RectF(base);
            holePadding.inset(settings.borderThickness, settings.borderThickness);
            if (holePadding.width() > 0 && holePadding.height() > 0) {
                combined.addRoundRect(holePadding, settings.borderRadius, settings.borderRadius, Path.Direction.CW);
            }
            combined.setFillType(Path.FillType.EVEN_ODD);
            ledPath = combined;
        }
        // Rotates around the center of a width-by-height box at the origin, using the angle of the
        // four-minutes-per-speed rotation.
        rotationAnimation.getTransformation(System.currentTimeMillis(), rotationTransformation);
        gradientMatrix.setRotate(rotationAnimation.getAngle(), width / 2, height / 2);
        borderPaint.setColor(info.color);
        // Rainbow uses a sweep over rainbowColors; showAll with several distinct app colors sweeps
        // those; a non-zero rotation speed uses a linear fade from the app color to black;
        // otherwise the paint keeps the solid app color.
        if (!settings.solidBorder) {
            // The shader is created on one frame and only rotated on later ones; when no shader
            // applies, gradientShader stays null and this branch is tried again each frame.
            if (gradientShader == null) {
                Shader shader = null;
                if (settings.rainbow) {
                    shader = new SweepGradient(width / 2, height / 2, rainbowColors, null);
                } else {
                    int[] colors = collectColors(infos);
                    if (settings.showAll && colors.length > 1) {
                        shader = new SweepGradient(width / 2, height / 2, colors, null);
                    } else if (settings.rotationSpeed > 0) {
                        shader = new LinearGradient(0, 0, width / 2, height / 2, new int[]{info.color, Color.BLACK}, null, Shader.TileMode.CLAMP);
                    }
                }
                if (shader != null) {
                    borderPaint.setShader(shader);
                    gradientShader = shader;
                }
            } else {
                gradientShader.setLocalMatrix(gradientMatrix);
            }
            // Fades the whole frame in and out using the fadeAnimation rhythm set in the
            // constructor.
            if (settings.borderBlink) {
                fadeAnimation.getTransformation(System.currentTimeMillis(), fadeTransformation);
                borderPaint.setAlpha((int) (fadeTransformation.getAlpha() * 255));
            }
            c.drawPath(ledPath, borderPaint);
        } else {
            c.drawPath(ledPath, borderPaint);
            if (settings.rotationSpeed > 0) {
                c.save();
                Paint blackPaint = new Paint();
                blackPaint.setColor(Color.BLACK);
                c.rotate(rotationAnimation.getAngle(), screenWidth / 2, screenHeight / 2);
                c.drawRoundRect(new RectF(-screenWidth / 4, -screenHeight / 2, screenWidth + screenWidth / 4, screenHeight / 2), 200, 200, blackPaint);
                c.restore();
            }
        }
    }

    /**
     * Dispatches one app to the border and LED drawers. The border is drawn before the per-app
     * screen-LED check, so it can still appear for an app whose screen LED is off.
     */
    public final void drawByMode(Canvas c, BlinkCounter info, Bitmap b, List<BlinkCounter> infos, Point startPoint) {
        if (BlinkActivity.dummyLed.equals(info)) {
            return;
        }
        if (settings.borderLed) {
            drawRoundBorder(c, info, infos);
        }
        if (!PrefReader.isScreenLedEnabled(info.packageName, getContext())) {
            return;
        }
        // The two flags reduce to: overlay mode with the screen on and ledOnScreenOn off hides the
        // LED.
        boolean overlayAndNotFullScreenColor = !settings.ledOnScreenOn && settings.overlay;
        boolean cantDraw = settings.overlay && screenOn && overlayAndNotFullScreenColor;
        if (cantDraw) {
            return;
        }
        // LED_RING still draws the icon for icon-based types -2, -4 and -6 and draws the ring only
        // for generated LED types; any other LedMode value draws nothing past the border.
        switch (drawMode) {
            case BLINK:
                drawIcon(c, b, startPoint, info);
                return;
            case LED_RING:
                if (AlertUtils.isOneOf(info.ledType, new Integer[]{-2, -4, -6})) {
                    drawIcon(c, b, startPoint, info);
                    return;
                } else {
                    drawRingArc(c, info, startPoint);
                    return;
                }
            case BLINK_AND_LED_RING:
                drawIcon(c, b, startPoint, info);
                drawRingArc(c, info, startPoint);
                break;
        }
    }

    /**
     * Draws the ring around the LED's box: a full circle in bluePaint, which the constructor set
     * to the background color, then a 60-degree highlight in the app's color starting at the
     * current angle of the 4000 ms rotation. The 15 px strokes are centered on the box edges.
     */
    public final void drawRingArc(Canvas c, BlinkCounter info, Point startPoint) {
        ringAnimation.getTransformation(System.currentTimeMillis(), ringTransformation);
        Point ringSize = settings.ledSize(1);
        if (info.bitmap != null) {
            ringSize = new Point(info.bitmap.getWidth(), info.bitmap.getHeight());
        }
        RectF base = new RectF(startPoint.x, startPoint.y,
                startPoint.x + ringSize.x,
                startPoint.y + ringSize.y);
        ringAnimation.getRedPaint().setColor(info.color);
        c.drawArc(base, ringAnimation.getAngle(), 360.0f,
                false, ringAnimation.getBluePaint());
        c.drawArc(base, ringAnimation.getAngle(), 60.0f,
                false, ringAnimation.getRedPaint());
    }

    /**
     * Draws the lines as a block whose top is at y, spaced by lineHeight. Only rotations of -90
     * and 90 place text; any other non-zero rotation draws nothing. The rotated cases shift by the
     * widest line so the block stays anchored at x,y after turning.
     */
    public final void drawTextLines(List<String> formattedNow, float x, float y, Canvas c) {
        int linesCount = formattedNow.size();
        boolean rotate = settings.textRotation != 0;
        if (rotate) {
            // Measured once per set of lines; drawTimeAndBattery resets it to 0 when the lines
            // change.
            if (maxTextWidth == 0) {
                for (int i1 = 0; i1 < linesCount; i1++) {
                    maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(formattedNow.get(i1)));
                }
            }
            c.rotate(settings.textRotation, x, y);
        }
        for (int i = 0; i < linesCount; i++) {
            if (!rotate) {
                c.drawText(formattedNow.get(i), x, lineHeight * i + textAscent + y, textPaint);
            } else {
                if (settings.textRotation == -90) {
                    c.drawText(formattedNow.get(i), x - maxTextWidth, lineHeight * i + textAscent + y, textPaint);
                } else if (settings.textRotation == 90) {
                    c.drawText(formattedNow.get(i), x, lineHeight * i + textAscent + y - maxTextWidth, textPaint);
                }
            }
        }
        // Undoes the rotation by applying the opposite angle instead of using save and restore.
        if (rotate) {
            c.rotate(-settings.textRotation, x, y);
        }
    }

    /**
     * Redraws the cached lines; textPosition is set together with textLines in drawTimeAndBattery,
     * so it is non-null whenever the lines are non-empty.
     */
    public final void drawText(Canvas c) {
        if (textLines == null || textLines.isEmpty()) return;
        drawTextLines(textLines, textPosition.x, textPosition.y, c);
    }

    /**
     * Returns each distinct app color once, in HashSet order; two apps in the same red yield a
     * single entry, so the multi-color sweep in drawRoundBorder is not used for them.
     */
    public final int[] collectColors(List<BlinkCounter> infos) {
        Set<Integer> data = new HashSet<>();
        for (BlinkCounter grpInfo : infos) {
            data.add(grpInfo.color);
        }
        int[] colors = new int[data.size()];
        int i = 0;
        for (Integer integer : data) {
            colors[i] = integer;
            i++;
        }
        return colors;
    }

    /**
     * Smallest x among the points, starting from maxPoint.x (the screen width here), so an empty
     * list yields that width.
     */
    public final int minX(Point maxPoint, List<Point> points) {
        int result = maxPoint.x;
        for (Point p : points) {
            result = Math.min(p.x, result);
        }
        return result;
    }

    public final int minY(Point maxPoint, List<Point> points) {
        int result = maxPoint.y;
        for (Point p : points) {
            result = Math.min(p.y, result);
        }
        return result;
    }

    public LedSettings getSettings() {
        return settings;
    }

    /**
     * Searches outward from the last placed LED. The default order is down, up, right, then left
     * toward the top row; ROW_BASED tries right, then left on the same row, then down and up. If
     * every direction fails, lastPoint is returned and the LED is stacked on the previous one.
     */
    public final Point findFreePoint(LedSettings settings, List<Point> points, int notCount) {
        Point lastPoint = points.get(points.size() - 1);
        Point searchPoint;
        // The search method comes from this.settings while the geometry uses the settings
        // parameter; drawScreen passes the same object for both.
        if (!this.settings.freeSpaceSearchMethod.equals("ROW_BASED")) {
            searchPoint = searchDown(lastPoint, settings, points, notCount);
            if (searchPoint != null) return searchPoint;
            searchPoint = searchUp(lastPoint, settings, points, notCount);
            if (searchPoint != null) return searchPoint;
            searchPoint = searchRight(lastPoint, settings, points, notCount);
            if (searchPoint != null) return searchPoint;
            searchPoint = searchLeft(lastPoint, settings, points, notCount, false);
            if (searchPoint != null) return searchPoint;
        } else {
            searchPoint = searchRight(lastPoint, settings, points, notCount);
            if (searchPoint != null) return searchPoint;
            searchPoint = searchLeft(lastPoint, settings, points, notCount, true);
            if (searchPoint != null) return searchPoint;
            searchPoint = searchDown(lastPoint, settings, points, notCount);
            if (searchPoint != null) return searchPoint;
            searchPoint = searchUp(lastPoint, settings, points, notCount);
            if (searchPoint != null) return searchPoint;
        }
        return lastPoint;
    }

    /**
     * Overlay drawing is used only from Android R onward; earlier versions use the surface path
     * even with overlay set.
     */
    public final boolean isOverlayMode() {
        return settings.overlay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Blinking and ring animations need frames to keep coming, so only those modes ask for a wake
     * lock.
     */
    public boolean needsWakeLock() {
        return (settings.blinkFrequency > 0 && drawMode == LedMode.BLINK) ||
                AlertUtils.isOneOf(drawMode, new LedMode[]{LedMode.BLINK_AND_LED_RING, LedMode.LED_RING});
    }

    /**
     * Point.equals compares exact x and y, so only identical coordinates count as taken; partial
     * overlaps are not detected.
     */
    public final boolean isUnoccupied(Point point, List<Point> row) {
        return !row.contains(point);
    }

    public final boolean isNightModeOrLowBattery() {
        return AlertUtils.isNightMode(settings.context) || AlertUtils.isLowBattery(settings.context);
    }

    public final String repeatTimerLog() {
        return "repeat led timer created with interval: " + repeatTimer.getInterval();
    }

    public final String moveTimerLog() {
        return "move led timer created with interval: " + moveTimer.getInterval();
    }

    public final String timeTimerLog() {
        return "update time timer created with interval: " + timeTimer.getInterval();
    }

    public final String batteryTimerLog() {
        return "battery reload time timer created with interval: " + batteryTimer.getInterval();
    }

    /**
     * Overlay frame loop: draws, sleeps to fill a 50 ms frame, then invalidates to request the
     * next draw, giving about 20 frames per second. Once isRenderable fails, nothing is drawn and
     * no further frame is requested.
     */
    @Override
    public void draw(Canvas c) {
        if (isRenderable()) {
            long start = System.currentTimeMillis();
            super.draw(c);
            drawScreen(c, LedSettings.currentPackage);
            long end = System.currentTimeMillis();
            throttleFrame(start, end);
            invalidate();
        }
    }

    public final String burnInTimerLog() {
        return "burn in protection timer created with interval: " + burnInTimer.getInterval();
    }

    public final String nightModeTimerLog() {
        return "nightMode/lowBatt/bluetooth timer created with interval: " + nightModeTimer.getInterval();
    }

    public final String blinkFrequencyLog() {
        return "Blink frequency: " + settings.blinkFrequency;
    }

    public final String threadStartLog() {
        return "thread start: " + renderThread.toString() + renderThread.getState();
    }

    /**
     * Becomes false once the instance is disposed or the view is hidden, which ends the overlay
     * loop.
     */
    public final boolean isRenderable() {
        return isOverlayMode() && instance != null && getVisibility() == VISIBLE;
    }

    /**
     * Pads a frame to 50 ms; a frame that took 12 ms sleeps 38 ms, and one at 50 ms or more does
     * not sleep.
     */
    public final void throttleFrame(long start, long end) {
        long duration = end - start;
        long targetFrameDuration = 50;
        if (duration < targetFrameDuration) {
            try {
                Thread.sleep(targetFrameDuration - duration);
            } catch (InterruptedException e) {
                AlertUtils.log(settings.context, () -> "ERROR" + e.getMessage());
            }
        }
    }

    /**
     * Only when the system's always-on display is active and the mode animates. The lock is
     * created once and is not reference counted, so repeated acquires do not stack and one release
     * frees it; each acquire lasts at most 480 minutes.
     */
    public final void acquireWakeLock() {
        if (BluetoothWifiHelper.isAodActive(getContext()) && needsWakeLock()) {
            try {
                if (wakeLock == null) {
                    PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(1073741952, "com.cydero:aod");
                    wakeLock.setReferenceCounted(false);
                }
                long wakeLockTimeout = 480 * DateUtils.MINUTE_IN_MILLIS;
                wakeLock.acquire(wakeLockTimeout);
                AlertUtils.log(getContext(), () -> "aod wakelock");
            } catch (Throwable ex) {
                AlertUtils.log(getContext(), () -> "ERROR: " + ex.getMessage());
            }
        }
    }

    /**
     * Restarting every timer makes each first expiry fall one full interval after rendering
     * starts.
     */
    public final void startTimers() {
        repeatTimer.restart();
        moveTimer.restart();
        if (timeTimer != null) {
            timeTimer.restart();
        }
        if (batteryTimer != null) {
            batteryTimer.restart();
        }
        if (settings.blinkFrequency > 0) {
            AlertUtils.log(settings.context, this::blinkFrequencyLog);
            blinkAnimation.start();
        }
        if (burnInTimer != null) {
            burnInTimer.restart();
        }
        if (nightModeTimer != null) {
            nightModeTimer.restart();
        }
    }

    /**
     * Overlay mode has no surface callbacks, so attaching to the window is what starts rendering.
     */
    @Override
    public void onAttachedToWindow() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(screenReceiver, intentFilter);
        super.onAttachedToWindow();
        if (isOverlayMode()) {
            startRendering();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AlertUtils.logMessage(settings.context, "onConfigurationChanged: " + newConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Wrapped because unregistering a receiver that is not registered throws.
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception e) {

        }
        if (isOverlayMode()) {
            stopRendering();
        }
    }

    /**
     * Hit-tests each app's last drawn position against settings.ledWidth and settings.ledHeight
     * rather than the bitmap's own size; the first app for which openApp returns true consumes the
     * event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!BluetoothWifiHelper.isTouchEnabled(getContext())) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();

        for (BlinkCounter info : AppState.getCurrentNotifications()) {
            if (info.position == null) {
                continue;
            }
            int iconX = info.position.x;
            int iconY = info.position.y;
            int iconWidth = settings.ledWidth;
            int iconHeight = settings.ledHeight;
            if (touchX >= iconX && touchX <= iconX + iconWidth &&
                    touchY >= iconY && touchY <= iconY + iconHeight) {
                if (BluetoothWifiHelper.openApp(info.packageName, settings.context)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the flags, takes the wake lock, notifies BlinkActivity and restarts the timers, then,
     * on the surface path only, starts the render thread.
     */
    public final void startRendering() {
        surfaceReady = true;
        stopped = false;
        AlertUtils.log(getContext(), () -> "surfaceCreated");
        acquireWakeLock();
        BlinkActivity.onLedStarted(getContext());
        startTimers();
        if (!isOverlayMode()) {
            renderThread = new LedRenderThread();
            // running must be true before start() so the thread's first isLoopActive check passes.
            setRunning(false);
            renderThread.setPriority(Thread.MAX_PRIORITY);
            renderThread.setName("LED_BLINKER");
            try {
                setRunning(true);
                renderThread.start();
                AlertUtils.log(getContext(), this::threadStartLog);
            } catch (Exception e) {
                AlertUtils.log(getContext(), () -> "thread exception: " + e.getMessage());
            }
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Setting stopped first ends the render loop on its next check; join is then retried until it
     * completes, so the thread is finished before the service is notified and the instance is
     * disposed.
     */
    public final void stopRendering() {
        stopped = true;
        BlinkActivity.onLedStopped(getContext());
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (renderThread != null) {
            setRunning(false);
            boolean retry = true;
            while (retry) {
                try {
                    renderThread.join();
                    renderThread = null;
                    AlertUtils.log(getContext(), () -> "Thread stopped");
                    retry = false;
                } catch (Exception e) {

                }
            }
        }
        CydeRoService.onScreenLedStopped(getContext());
        disposeInstance(getContext());
        AlertUtils.log(getContext(), () -> "surfaceDestroyed");
    }

    /**
     * Moves down one LED height at the leftmost x of the placed points, recursing past occupied
     * spots. Example: from y 0, height 100, screen 300: the candidate y is 100 and 100 + 100 <=
     * 300 fits. Returns null once the LED would cross the bottom edge.
     */
    public final Point searchDown(Point from, LedSettings st, List<Point> row, int notCount) {
        Point cand = new Point(minX(st.screenSize, row), from.y + st.ledSize(notCount).y);
        if (cand.y + st.ledSize(notCount).y <= st.screenSize.y) {
            if (isUnoccupied(cand, row)) {
                return cand;
            } else {
                return searchDown(cand, st, row, notCount);
            }
        } else {
            return null;
        }
    }

    /**
     * With nextRow the search stays on from's row; otherwise it uses the topmost y of the placed
     * points. Returns null once x would go negative.
     */
    public final Point searchLeft(Point from, LedSettings st, List<Point> row, int notCount, boolean nextRow) {
        Point cand = new Point(from.x - st.ledSize(notCount).x, nextRow ? from.y : minY(st.screenSize, row));
        if (cand.x >= 0) {
            if (isUnoccupied(cand, row)) {
                return cand;
            } else {
                return searchLeft(cand, st, row, notCount, nextRow);
            }
        } else {
            return null;
        }
    }

    /**
     * Surface path: the surface being ready is the signal to start drawing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        startRendering();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Stops and joins the render thread before the surface goes away.
        stopRendering();
    }

    /**
     * Surface render loop: each pass draws one frame and pads it to 50 ms, until any condition in
     * isLoopActive fails.
     */
    public final class LedRenderThread extends Thread {
        @Override
        public void run() {
            long start, end;
            while (isLoopActive()) {
                start = System.currentTimeMillis();

                drawToSurface();

                end = System.currentTimeMillis();

                throttleFrame(start, end);
            }
        }

        /**
         * Also false in overlay mode, so the thread never competes with draw() there.
         */
        public final boolean isLoopActive() {
            return isRunning()
                    && surfaceReady
                    && !stopped
                    && !isOverlayMode()
                    && surfaceView.getVisibility() == VISIBLE;
        }

        @Override
        public synchronized void start() {
            AlertUtils.log(settings.context, () -> "LEDSurfaceThread started");
            super.start();
        }
    }

    /**
     * Steps right by one LED width on the same row, returning null once the LED would cross the
     * right edge.
     */
    public final Point searchRight(Point from, LedSettings st, List<Point> row, int notCount) {
        Point cand = new Point(from.x + st.ledSize(notCount).x, from.y);
        if (cand.x + st.ledSize(notCount).x <= st.screenSize.x) {
            if (isUnoccupied(cand, row)) {
                return cand;
            } else {
                return searchRight(cand, st, row, notCount);
            }
        } else {
            return null;
        }
    }

    /**
     * Steps up one LED height at the leftmost placed x, returning null once y would go negative.
     */
    public final Point searchUp(Point from, LedSettings st, List<Point> row, int notCount) {
        Point cand = new Point(minX(st.screenSize, row), from.y - st.ledSize(notCount).y);
        if (cand.y >= 0) {
            if (isUnoccupied(cand, row)) {
                return cand;
            } else {
                return searchUp(cand, st, row, notCount);
            }
        } else {
            return null;
        }
    }

    /**
     * Builds the text lines and draws them, then caches them for drawText. The battery level is
     * re-read only when its timer expires or no text is cached yet; otherwise the last value is
     * reused.
     */
    public final void drawTimeAndBattery(Canvas c) {
        Date now = new Date();
        List<String> formattedNow = new ArrayList<>(4);
        if (settings.showTime) {
            formattedNow.add(AlertUtils.getTimeFormat(settings.context).format(now));
        }
        if (settings.showDate) {
            formattedNow.add(AlertUtils.getDateFormat(settings.context).format(now));
        }
        if (settings.showBattery) {
            if (batteryTimer.isExpired() || lastBatteryText == null) {
                AlertUtils.log(settings.context, () -> "battery reload timer reached");
                // Registering a null receiver for this sticky broadcast just returns its last
                // intent. When the intent is null, no battery line is added and the timer is not
                // restarted, so the read is retried on the next refresh.
                Intent batteryIntent = settings.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (batteryIntent != null) {
                    int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    // The division is done in integers before widening, so level 57 and scale 100
                    // give 57.
                    double batteryPct = 100 * level / scale;
                    String formattedBatteryPercentage = (int) batteryPct + " %";
                    formattedNow.add(formattedBatteryPercentage);
                    lastBatteryText = formattedBatteryPercentage;
                    batteryTimer.restart();
                }
            } else {
                formattedNow.add(lastBatteryText);
            }
        }
        if (!formattedNow.isEmpty()) {
            // The position is fixed from settings or re-randomized on each refresh; maxTextWidth
            // is reset so rotated text is measured again.
            Point p = settings.randomTextPosition ? computeRandomPoint(settings) : settings.textPosition;
            AlertUtils.log(settings.context, () -> "text position: " + p);
            textPosition = p;
            textLines = formattedNow;
            maxTextWidth = 0;
            drawTextLines(formattedNow, textPosition.x, textPosition.y, c);
        }
    }


    /**
     * An Animation used only as a clock: each getTransformation call updates angle linearly from
     * startAngle to startAngle + sweepAngle over the duration and restarts forever. getAngle is
     * meaningful only after getTransformation has run in the same frame.
     */
    public static class SpinningArc extends Animation {
        public final Paint redPaint = new Paint();
        public final Paint bluePaint = new Paint();
        public final float startAngle;
        public final float sweepAngle;
        public float angle;

        public SpinningArc(float startAngle, float sweepAngle, long duration) {
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
            redPaint.setStrokeWidth(15f);
            redPaint.setStyle(Paint.Style.STROKE);
            redPaint.setColor(Color.RED);
            bluePaint.setStrokeWidth(15f);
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
