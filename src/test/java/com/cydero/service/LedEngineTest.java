/*
 * Robolectric tests that bring each kind of event to the LED through the path the system would
 * use. The events are broadcasts sent with send(), notifications posted to the listener service,
 * the boot broadcast, and the main screen's test blink. Results are read from the LED notification
 * and its channel colour, from the active notifications, and from the services and activities that
 * were started. The base class resets shared static state before each test, so no test relies on
 * an earlier one.
 */
package com.cydero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.lib.CydeRoNotificationService;
import com.cydero.lib.receiver.TimerLEDClearReceiver;
import com.cydero.surface.LedSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each event reaches the LED from its real entry: a broadcast, a posted notification, the boot,
 * the test blink.
 */
@RunWith(RobolectricTestRunner.class)
public class LedEngineTest extends LedTestBase {

    @Test
    public void smsWithTheScreenOffLightsTheLedInTheSmsColour() {
        // The source is enabled and given a colour, and the service is created so its receivers
        // are registered before the broadcast arrives.
        prefs.edit().putBoolean("SMS_ENABLED", true).putInt("SMS_COLOR_KEY", Color.RED).commit();
        startService();

        send(new Intent(SMS_RECEIVED));

        assertEquals(Color.RED, ledColor());
    }

    @Test
    public void notificationOfAnAppWithAColourLightsTheLedInIt() {
        // Added apps are keyed by package: "<package>_enabled" turns them on and the generic
        // colour key holds their colour.
        prefs.edit().putBoolean("com.example.chat_enabled", true)
                .putInt("#GENERIC#_APP_COLOR_KEY_com.example.chat", Color.BLUE).commit();
        // The listener is created directly and its callback is called as the system would call it;
        // no binding is needed.
        CydeRoNotificationService listener = Robolectric.buildService(CydeRoNotificationService.class).create().get();

        listener.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 7, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0));

        assertEquals(Color.BLUE, ledColor());
    }

    @Test
    public void inListenerModeTwoAppsLitNotificationsWithOneIdAreBothPostedAgainWithoutLights() {
        // Naming the listener in the secure settings list of enabled listeners puts the app in
        // listener mode.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, CydeRoNotificationService.class).flattenToString());
        CydeRoNotificationService listener = Robolectric.buildService(CydeRoNotificationService.class).create().get();
        // Both apps post a lit notification with the same id 7.
        for (String app : new String[]{"com.example.chat", "com.example.mail"}) {
            Notification lit = new Notification();
            lit.flags = Notification.FLAG_SHOW_LIGHTS;
            listener.onNotificationPosted(new StatusBarNotification(app, app, 7, null, 0, 0, lit, Process.myUserHandle(), null, 0));
        }

        int copies = 0;
        // Every active copy with id 7 must have AUTO_CANCEL set and SHOW_LIGHTS cleared; masking
        // both flags must leave exactly AUTO_CANCEL.
        for (StatusBarNotification posted : ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            if (posted.getId() == 7) {
                copies++;
                assertEquals(Notification.FLAG_AUTO_CANCEL, posted.getNotification().flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS));
            }
        }
        // Two copies show that the same id from two packages is not merged into one.
        assertEquals(2, copies);
    }

    @Test
    public void aStoppedServiceNoLongerFollowsThePhoneSignal() {
        // The static state is set to in service before the service is created and destroyed.
        CydeRoMainService.phoneSignalState = ServiceState.STATE_IN_SERVICE;
        Robolectric.buildService(CydeRoMainService.class).create().destroy();

        ServiceState noSignal = new ServiceState();
        noSignal.setState(ServiceState.STATE_OUT_OF_SERVICE);
        // A signal change after destroy must leave the static value unchanged, which shows the
        // service stopped listening.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(noSignal);

        assertEquals(ServiceState.STATE_IN_SERVICE, CydeRoMainService.phoneSignalState);
    }

    @Test
    public void lowBatteryLightsTheLedInTheBatteryColour() {
        prefs.edit().putBoolean("BATTERY_ENABLED", true).putInt("BATTERY_COLOR_KEY", Color.YELLOW).commit();
        startService();

        // Level 5 of scale 100 with plugged 0 means 5 % on battery, low enough to light the LED.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 5)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));

        assertEquals(Color.YELLOW, ledColor());
    }

    @Test
    public void timeoutClearsTheLed() {
        // A timeout of 5 makes the service schedule an alarm for TimerLEDClearReceiver along with
        // the LED.
        prefs.edit().putBoolean("SMS_ENABLED", true).putInt("SMS_COLOR_KEY", Color.RED).putInt("LED_TIMEOUT", 5).commit();
        startService();
        send(new Intent(SMS_RECEIVED));
        assertNotNull(led());

        // The alarm is fired by hand rather than waited for; it removes the LED notification and
        // empties the service's notification list.
        fire(alarm(TimerLEDClearReceiver.class.getName()));

        assertNull(led());
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
    }

    @Test
    public void bootStartsTheService() {
        // No service is running beforehand, so the boot receiver is what starts it.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(CydeRoMainService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void testBlinkShowsTheBlinkScreenWhenTheScreenGoesOffUntilTheTestEnds() {
        // The screen LED is on and the main switch is off, yet the test blink still shows the SMS
        // colour.
        prefs.edit().putBoolean("USE_SCREEN_LED_KEY", true).putInt("SMS_COLOR_KEY", Color.MAGENTA)
                .putBoolean("CYDERO_ENABLED_KEY", false).commit();
        CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        // Clears what the main screen's setup started, so the next lookups see only what the test
        // triggers.
        shadowOf(context).clearNextStartedActivities();
        shadowOf(context).clearStartedServices();
        CydeRoMainActivity.startTestNotification("SMS_COLOR_KEY", "SMS", "SMS_COLOR_KEY", main);
        startService();

        // Screen off starts ScreenReceiverService; its handler is run here, synchronously, with
        // that very intent.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent screenOff = shadowOf(context).getNextStartedService();
        Robolectric.buildService(ScreenReceiverService.class).create().get().onHandleIntent(screenOff);
        Intent blink = shadowOf(context).getNextStartedActivity();

        // The blink screen receives the source colour as an extra.
        assertEquals(Color.MAGENTA, blink.getIntExtra("COLOR_KEY", 0));
        BlinkActivity screen = Robolectric.buildActivity(BlinkActivity.class, blink).setup().get();
        // The LED surface is drawn inside this blink screen.
        assertSame(screen, LedSurfaceView.instance.getContext());

        // Dismissing the test dialog ends the test blink, which clears the test notification and
        // closes the blink screen.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CydeRoMainActivity.testNotification);
        assertNull(BlinkActivity.instance);
    }
}
