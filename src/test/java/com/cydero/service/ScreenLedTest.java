/*
 * Robolectric tests that run with native graphics on an xhdpi 360 x 640 dp screen, so every dp
 * size doubles into pixels. Each has the screen LED view draw one frame into a 720 x 1280 px
 * bitmap and then checks single pixels. Most tests queue sources with showing() and render with
 * draw(); the first one instead goes from incoming notifications through screen off to
 * BlinkActivity. Prefs, context and the service helpers come from LedTestBase, and positions
 * stored in prefs are compared directly with pixel coordinates.
 */
package com.cydero.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.cydero.R;
import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.activity.preferences.ScreenCustomizationActivity;
import com.cydero.surface.LedSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import app.core.AppInfo;
import app.core.IconShape;
import app.core.LedSettings;
import app.core.PrefKeys;
import util.LedEntry;

/**
 * The screen LED on a 720 x 1280 px screen: what it draws, read off a bitmap it drew on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenLedTest extends LedTestBase {

    /**
     * Renders one frame into a fresh full-screen bitmap with whatever LedSettings.cachedKey holds
     * at the time of the call; each call draws anew, so once the clock has moved, a second call on
     * the same view can show a different frame.
     */
    private Bitmap draw(LedSurfaceView view) {
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.drawLeds(new Canvas(bitmap), LedSettings.cachedKey);
        return bitmap;
    }

    /**
     * Queues one LedEntry per argument under SOURCE0, SOURCE1 and so on, in argument order, so
     * showing(Color.RED, Color.BLUE) makes SOURCE0 red and SOURCE1 blue; tests commit their
     * per-source prefs before this call, and the blink frequency is overwritten with "0" every
     * time.
     */
    private LedSurfaceView showing(int... colorsAndKeys) {
        prefs.edit().putString("GLOBAL_BLINKFREQUENCY", "0").commit();
        for (int i = 0; i < colorsAndKeys.length; i++) {
            CydeRoMainService.addNotification(new LedEntry(colorsAndKeys[i], "SOURCE" + i));
        }
        return LedSurfaceView.create(context);
    }

    /**
     * A tolerant red test for places where exact equality is not asserted: red above 100 and green
     * and blue below 50, so (200, 30, 30) passes while black or pure blue fails.
     */
    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 100 && Color.green(pixel) < 50 && Color.blue(pixel) < 50;
    }

    @Test
    public void testBlinkWithTheScreenLedDrawsTheSourcesColours() throws Exception {
        prefs.edit().putBoolean("USE_SCREEN_LED_KEY", true).putString("GLOBAL_BLINKFREQUENCY", "0")
                .putBoolean("SMS_ENABLED", true).putInt("SMS_COLOR_KEY", Color.RED).putInt("com.whatsapp", Color.GREEN)
                .putStringSet("TEXT_SETTINGS_EXTENDED_MUTLI_VALUES", new HashSet<>(List.of("show_time", "show_date"))).commit();
        startService();
        send(new Intent(SMS_RECEIVED));
        CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        CydeRoMainActivity.startTestNotification("com.whatsapp", "WhatsApp", "com.whatsapp", main);
        // Drops what was recorded so far, so the next started service and activity read below are
        // the ones the screen-off broadcast caused.
        shadowOf(context).clearNextStartedActivities();
        shadowOf(context).clearStartedServices();

        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // Robolectric only records started services, so the service is built by hand and given the
        // recorded intent; BlinkActivity is then built from the intent that service started.
        Robolectric.buildService(ScreenReceiverService.class).create().get().onHandleIntent(shadowOf(context).getNextStartedService());
        BlinkActivity screen = Robolectric.buildActivity(BlinkActivity.class, shadowOf(context).getNextStartedActivity()).setup().get();

        LedSurfaceView led = (LedSurfaceView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap bitmap = draw(led);
        // 40 dp dots from 40 dp off the top left, in a row
        assertEquals(Color.RED, bitmap.getPixel(120, 120));
        // At 2 px per dp the first dot spans x 80 to 160 with its centre at 120, and the next
        // spans 160 to 240 with its centre at 200, both centred at y 120; the SMS source is
        // expected first in red and WhatsApp second in green.
        assertEquals(Color.GREEN, bitmap.getPixel(200, 120));
        File png = new File("target/screens/BlinkActivity-screen-led.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void eachSourceIsDrawnInItsColourAtItsStoredPlaceAndSize() {
        prefs.edit().putInt(PrefKeys.getPosXKey("SOURCE0"), 100).putInt(PrefKeys.getPosYKey("SOURCE0"), 300)
                .putInt(PrefKeys.getWidthKey("SOURCE0"), 60).putInt(PrefKeys.getHeightKey("SOURCE0"), 60)
                .putInt(PrefKeys.getPosXKey("SOURCE1"), 400).putInt(PrefKeys.getPosYKey("SOURCE1"), 900)
                .putInt(PrefKeys.getWidthKey("SOURCE1"), 160).putInt(PrefKeys.getHeightKey("SOURCE1"), 160).commit();

        Bitmap bitmap = draw(showing(Color.RED, Color.BLUE));

        int[][] expected = {{100, 300, 60, Color.RED}, {400, 900, 160, Color.BLUE}};
        for (int[] led : expected) {
            int x = led[0], y = led[1], size = led[2], centre = size / 2;
            // a circle 4 px inside its square
            assertEquals(led[3], bitmap.getPixel(x + centre, y + centre));
            // The offsets of 6 lie 2 px inside the circle's edge, which sits 4 px in; the two
            // black checks lie 2 px outside the square, on the background.
            assertEquals(led[3], bitmap.getPixel(x + centre, y + 6));
            assertEquals(led[3], bitmap.getPixel(x + size - 6, y + centre));
            assertEquals(Color.BLACK, bitmap.getPixel(x + centre, y - 2));
            assertEquals(Color.BLACK, bitmap.getPixel(x + size + 2, y + centre));
        }
    }

    /**
     * The same 40 x 40 asked for in dp and then in px must give widths of 80 and 40 at xhdpi, so
     * neither call may be handed the other's cached logo.
     */
    @Test
    public void theLogoCacheKeepsDpAndPixelSizesAndShapesApart() {
        assertEquals(80, CydeRoMainService.createShapedLogo(Color.RED, 40, 40, context, false, IconShape.CIRCLE).getWidth());
        assertEquals(40, CydeRoMainService.createPixelLogo(Color.RED, 40, 40, context, false, IconShape.CIRCLE).getWidth());
        assertEquals(Color.RED, CydeRoMainService.createPixelLogo(Color.RED, 40, 40, context, false, IconShape.ROUNDED_RECT).getPixel(20, 1));
    }

    @Test
    public void theEditorsPreviewStandsWhereTheScreenLedDrawsTheSource() {
        ScreenCustomizationActivity editor = Robolectric.buildActivity(ScreenCustomizationActivity.class, new Intent(context,
                ScreenCustomizationActivity.class).putExtra("APP_INFO_GUI_KEY", new AppInfo("SOURCE0", "Source", "SOURCE0"))).setup().visible().get();
        editor.findViewById(R.id.rightHorizontalFactor).performClick();
        editor.findViewById(R.id.bottomVerticalFactor).performClick();
        // Runs what the clicks posted to the main thread before the stored position and the
        // preview's place are read.
        shadowOf(Looper.getMainLooper()).idle();
        int x = prefs.getInt(PrefKeys.getPosXKey("SOURCE0"), -1), y = prefs.getInt(PrefKeys.getPosYKey("SOURCE0"), -1);
        int[] preview = new int[2];
        editor.layoutImage.getLocationOnScreen(preview);
        assertArrayEquals(new int[]{x, y}, preview);

        Bitmap bitmap = draw(showing(Color.RED));
        // The dot is expected to have the preview drawable's size, so half its intrinsic width is
        // the offset from the stored top left to the centre.
        int centre = editor.layoutImage.getDrawable().getIntrinsicWidth() / 2;
        assertTrue(isRed(bitmap.getPixel(x + centre, y + centre)));
        assertEquals(Color.BLACK, bitmap.getPixel(x + centre, y - 2));
    }

    @Test
    public void ringModeDrawsARingAroundTheDotsPlace() {
        prefs.edit().putString("SCREEN_LED_MODE", "LED_RING").commit();

        Bitmap bitmap = draw(showing(Color.RED));

        // the dot's place: 80 px square at 80, 80; the ring's arc turns on its inscribed circle
        int onRing = 0;
        // Red may only lie 30 to 50 px from (120, 120), within 10 px of the 40 px inscribed
        // radius; the box from 60 to 179 reaches 20 px past the square, so red outside the band is
        // caught too.
        for (int x = 60; x < 180; x++) {
            for (int y = 60; y < 180; y++) {
                if (isRed(bitmap.getPixel(x, y))) {
                    onRing++;
                    double radius = Math.hypot(x - 120, y - 120);
                    assertTrue(radius > 30 && radius < 50);
                }
            }
        }
        assertTrue(onRing > 50);
        assertEquals(Color.BLACK, bitmap.getPixel(120, 120));
    }

    @Test
    public void nightModeOrLowBatteryStopsTheScreenLed() {
        Calendar now = Calendar.getInstance();
        for (String day : new String[]{"Monday", "Thuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            // Each window runs from an hour before now to an hour after, in epoch milliseconds, so
            // the current moment falls inside it on every listed day.
            prefs.edit().putBoolean("updateNightMode" + day, true).putLong("updateNightMode" + day + "Start", now.getTimeInMillis() - 3600000)
                    .putLong("updateNightMode" + day + "End", now.getTimeInMillis() + 3600000).commit();
        }
        assertStopsAfterTwoMinutes(showing(Color.RED));

        resetLed();
        // Clearing drops the night-mode windows, so only the battery case remains: level 10 of
        // scale 100 is 10 %, under the threshold of 20, and a sticky broadcast stays readable
        // after it is sent.
        prefs.edit().clear().putString("LOW_BATTERY_APP_DISABLED_KEY", "20").commit();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertStopsAfterTwoMinutes(showing(Color.RED));
    }

    private void assertStopsAfterTwoMinutes(LedSurfaceView view) {
        assertTrue(isRed(draw(view).getPixel(120, 120)));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));

        assertEquals(Color.BLACK, draw(view).getPixel(120, 120));
        assertNull(LedSurfaceView.instance);
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
    }

    @Test
    public void burnInShiftMovesTheLedWithinTheScreen() {
        // at the right edge, as the LED position screen lets it be put
        prefs.edit().putInt("CUSTOM_LED_POS_X9", 640).commit();
        LedSurfaceView view = showing(Color.RED);
        LedEntry led = CydeRoMainService.getNotifications().get(0);
        draw(view);
        assertEquals(640, led.position.x);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        Bitmap bitmap = draw(view);

        // a pixel every 30 s; at the edge it turns back
        assertEquals(639, led.position.x);
        assertEquals(80, led.position.y);
        // The moved dot's centre is 639 + 40 = 679 across and 80 + 40 = 120 down.
        assertTrue(isRed(bitmap.getPixel(679, 120)));
    }
}
