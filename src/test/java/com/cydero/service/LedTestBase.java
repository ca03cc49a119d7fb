/*
 * Shared setup and helpers for the LED tests. Before each test it stops any blink and resets the
 * static flags of the service and the main screen, so no state from one test leaks into the next.
 * The helpers start the service, deliver broadcasts, read the LED notification and its colour, and
 * find and fire alarms. Every broadcast or alarm is followed by idling the main looper, so
 * receivers run before the test asserts.
 */
package com.cydero.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import x.AppHelper;

/**
 * What the LED tests share: the app's state reset, the service, broadcasts, the LED notification
 * and the alarms.
 */
abstract class LedTestBase {

    static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    final Application context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs;

    @Before
    public void resetLed() {
        // Fetched again for each test, and the static flags below are cleared, since a leftover
        // call, covered sensor or power state would keep later LEDs off.
        prefs = AppHelper.getPreferences(context);
        // Stopping the blink removes any LED left over from an earlier test.
        BlinkActivity.stopBlinking(context, "test");
        CydeRoMainService.inCall = false;
        CydeRoMainService.nearObject = false;
        CydeRoMainService.powerConnected = false;
        CydeRoMainActivity.testNotification = null;
    }

    CydeRoMainService startService() {
        return Robolectric.buildService(CydeRoMainService.class).create().get();
    }

    void send(Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    Notification led() {
        // Looks up the LED notification by its fixed id; the result is null when none is posted.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10052009);
    }

    /**
     * The light's colour: from Android 8 on, the LED notification's channel holds it.
     */
    int ledColor() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Precondition: an LED notification must be posted, or led() is null here;
        // assertSmsShowsNoLed checks for null before calling this.
        return manager.getNotificationChannel(led().getChannelId()).getLightColor();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The alarm whose broadcast has this action or goes to this class, null if none is set.
     */
    ShadowAlarmManager.ScheduledAlarm alarm(String actionOrClass) {
        // Returns the first match in the scheduled list, so with duplicates only the first is
        // found.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // An alarm matches by the intent's action or, for explicit intents, by the target
            // class; the null check covers implicit intents.
            if (actionOrClass.equals(intent.getAction())
                    || intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Firing sends the alarm's pending broadcast, and idling runs its receiver before the
        // caller asserts.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
