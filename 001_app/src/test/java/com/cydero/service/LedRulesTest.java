package com.cydero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;

import app.core.PrefKeys;

/**
 * What keeps the LED off, and how the repeats re-arm and stop.
 */
@RunWith(RobolectricTestRunner.class)
public class LedRulesTest extends LedTestBase {

    private void enableSms() {
        prefs.edit().putBoolean("SMS_ENABLED", true).putInt("SMS_COLOR_KEY", Color.RED).commit();
    }

    private void assertSmsShowsNoLed() {
        send(new Intent(SMS_RECEIVED));
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
        // no light, or the black one of the dummy LED
        assertTrue(led() == null || ledColor() == Color.BLACK);
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void nightModeKeepsTheLedOff() {
        enableSms();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        for (String day : new String[]{"Monday", "Thuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            prefs.edit().putBoolean("updateNightMode" + day, true).putLong("updateNightMode" + day + "Start", midnight.getTimeInMillis())
                    .putLong("updateNightMode" + day + "End", midnight.getTimeInMillis() + (24 * 60 - 1) * 60000L).commit();
        }
        startService();
        assertSmsShowsNoLed();
    }

    @Test
    public void offSwitchKeepsTheLedOff() {
        enableSms();
        prefs.edit().putBoolean("CYDERO_ENABLED_KEY", false).commit();
        startService();
        assertSmsShowsNoLed();
    }

    @Test
    public void pocketModeKeepsTheScreenLedOffWhileTheSensorIsCovered() {
        enableSms();
        prefs.edit().putBoolean("IS_POCKET_MODE_ENABLED_KEY", true).putBoolean("USE_SCREEN_LED_KEY", true).commit();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        startService();

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());

        assertSmsShowsNoLed();
    }

    @Test
    public void callKeepsTheLedOff() {
        enableSms();
        startService();
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertSmsShowsNoLed();
    }

    @Test
    public void vibrationRepeatsAsOftenAsSetThenStops() {
        enableSms();
        prefs.edit().putInt(PrefKeys.getVibrationTypeKey("SMS_COLOR_KEY"), 1)
                .putInt("GLOBAL_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY", 2).commit();
        startService();
        send(new Intent(SMS_RECEIVED));

        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm next; (next = alarm("com.cydero.lib.receiver.VibrationRepeatingReceiver")) != null && fired < 9; fired++) {
            fire(next);
        }

        // two repeats, then the third alarm stops the chain
        assertEquals(3, fired);
    }

    @Test
    public void flashRepeatsAsOftenAsSetThenStops() {
        enableSms();
        prefs.edit().putBoolean(PrefKeys.customFlashLightEnabledKey("SMS_COLOR_KEY"), true)
                .putInt(PrefKeys.repeatFlashLightCountKey("SMS_COLOR_KEY"), 2).commit();
        startService();
        send(new Intent(SMS_RECEIVED));

        int flashes = 0;
        for (ShadowAlarmManager.ScheduledAlarm next; (next = alarm("com.cydero.receiver.FlashLightRepeatingReceiver")) != null && flashes < 9; flashes++) {
            fire(next);
            Intent work = shadowOf(context).getNextStartedService();
            Robolectric.buildService(FlashLightService.class).create().get().onHandleIntent(work);
        }

        assertEquals(2, flashes);
    }
}
