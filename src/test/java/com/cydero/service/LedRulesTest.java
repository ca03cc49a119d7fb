/*
 * Tests for the conditions that keep the LED off, and for how the vibration, sound and flash
 * repeats re-arm and stop. The conditions covered are night mode, the off switch, pocket mode, a
 * call and a blocked app. Per-source settings are changed through the SMS settings screen's own
 * listeners, so the service reads exactly the keys the screen writes. Alarms are fired by hand one
 * at a time, and each loop stops after 9 so that a chain that never ends fails the count assertion
 * instead of hanging.
 */
package com.cydero.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.cydero.R;
import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.activity.preferences.AppPrefsActivity;
import com.cydero.lib.CydeRoNotificationService;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AppInfo;
import app.core.PrefKeys;

/**
 * What keeps the LED off, and how the repeats re-arm and stop.
 */
@RunWith(RobolectricTestRunner.class)
public class LedRulesTest extends LedTestBase {

    /**
     * SMS is enabled in red, so any suppression shows up as an empty or black LED.
     */
    private void enableSms() {
        prefs.edit().putBoolean("SMS_ENABLED", true).putInt("SMS_COLOR_KEY", Color.RED).commit();
    }

    /**
     * After an SMS broadcast: no notification recorded, no LED or only a black one, and no
     * activity started.
     */
    private void assertSmsShowsNoLed() {
        send(new Intent(SMS_RECEIVED));
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
        // no light, or the black one of the dummy LED
        assertTrue(led() == null || ledColor() == Color.BLACK);
        // Checking started activities shows that the blink screen of the screen LED is suppressed
        // too.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void nightModeKeepsTheLedOff() {
        enableSms();
        // Each day's window runs from midnight today for (24 × 60 − 1) × 60000 = 86,340,000 ms, up
        // to 23:59, so it covers the test's run time.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // Every day is set, so the rule applies whichever weekday the test runs on.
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
        // A proximity sensor is added before the service starts so the service can register on it
        // at creation.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        startService();

        // A reading of 0 means the sensor is covered; it is sent after start so the service's
        // listener receives it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());

        assertSmsShowsNoLed();
    }

    @Test
    public void callKeepsTheLedOff() {
        enableSms();
        startService();
        // OFFHOOK marks a call in progress.
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertSmsShowsNoLed();
    }

    /**
     * A tab of SMS's own settings, opened as the main screen opens them.
     */
    private PreferenceFragmentCompat smsTab(int item) {
        // The SMS source is opened with SMS_COLOR_KEY as its key, as the main screen passes it.
        AppPrefsActivity settings = Robolectric.buildActivity(AppPrefsActivity.class, new Intent(context, AppPrefsActivity.class)
                .putExtra("APP_INFO_GUI_KEY", new AppInfo("SMS_COLOR_KEY", "SMS", "SMS_COLOR_KEY"))).setup().get();
        ((BottomNavigationView) settings.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Asserts that the listener accepts the value, so a refused setting fails here rather than in
     * a later assertion.
     */
    private static void change(PreferenceFragmentCompat tab, String key, Object value) {
        assertTrue(tab.findPreference(key).callChangeListener(value));
    }

    /**
     * A silent ringer is what the silent-mode switches are tested against.
     */
    private void silenceTheRinger() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @Test
    public void vibrationRepeatsAsTheSourceSetsThenStopsAlsoInSilentModeWithItsSwitch() {
        enableSms();
        PreferenceFragmentCompat vibration = smsTab(R.id.action_vibration);
        // Sets type 1, repeat count 2, repeat interval 10000 ms, repeat vibration 3 and vibration
        // in silent mode.
        change(vibration, "CUSTOM_NOTIFICATION_VIBRATION_KEY", "1");
        change(vibration, "CUSTOM_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY", "2");
        change(vibration, "CUSTOM_NOTIFICATION_REPEAT_INTERVAL_VIBRATION_KEY", "10000");
        change(vibration, "CUSTOM_NOTIFICATION_REPEAT_VIBRATION_KEY", "3");
        change(vibration, "CUSTOM_NOTIFICATION_VIBRATION_IN_SILENT_MODE_KEY", true);
        silenceTheRinger();
        startService();
        send(new Intent(SMS_RECEIVED));
        ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        // Although the ringer is silent, the first vibration runs because the silent-mode switch
        // is on.
        assertArrayEquals(new long[]{0, 100, 200, 300}, vibrator.getPattern());

        int fired = 0;
        // Each repeat alarm must be due about 10000 ms from now, within 1000 ms, and is then fired
        // by hand.
        for (ShadowAlarmManager.ScheduledAlarm next; (next = alarm("com.cydero.lib.receiver.VibrationRepeatingReceiver")) != null && fired < 9; fired++) {
            assertEquals(10000, next.triggerAtTime - System.currentTimeMillis(), 1000);
            fire(next);
            // Only the first two firings vibrate; the third clears the chain.
            if (fired < 2) {
                // the repeats vibrate in the source's repeat vibration
                assertArrayEquals(new long[]{0, 750, 250, 750, 250}, vibrator.getPattern());
            }
        }

        // two repeats, then the third alarm stops the chain
        assertEquals(3, fired);
    }

    @Test
    public void soundPlaysInSilentModeOnlyWithTheSourcesSwitchAndRepeatsAtItsInterval() throws Exception {
        // A copy-on-write list lets the polling loop iterate without failing if a player is added
        // meanwhile.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every MediaPlayer that gets created is recorded, so the test can check that each one is
        // released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        enableSms();
        // The sound URI is written straight under the SMS source's sound key.
        prefs.edit().putString(PrefKeys.soundUriKey("SMS_COLOR_KEY"), "content://media/internal/audio/media/7").commit();
        PreferenceFragmentCompat sound = smsTab(R.id.action_sound);
        change(sound, "CUSTOM_NOTIFICATION_REPEAT_INTERVAL_SOUND_KEY", "10000");
        silenceTheRinger();
        startService();
        send(new Intent(SMS_RECEIVED));
        // Silent ringer with the switch off: no sound and so no repeat alarm.
        assertNull(alarm("com.cydero.lib.receiver.SoundRepeatingReceiver"));

        // Clears the blink left by the first SMS so the second one is handled as new.
        BlinkActivity.stopBlinking(context, "test");
        change(sound, "CUSTOM_NOTIFICATION_SOUND_IN_SILENT_MODE_KEY", true);
        send(new Intent(SMS_RECEIVED));
        // With the switch on, a repeat alarm is set about 10000 ms ahead.
        assertEquals(10000, alarm("com.cydero.lib.receiver.SoundRepeatingReceiver").triggerAtTime - System.currentTimeMillis(), 1000);

        // the sound cannot be loaded here: each player made for it is released and let go
        boolean released = false;
        // Polls for up to 300 × 10 ms = 3 s until the release has finished.
        for (int i = 0; i < 300 && !released; i++) {
            Thread.sleep(10);
            // Requires at least one player, an empty list in the service, and every recorded
            // player in the END state.
            released = !players.isEmpty() && CydeRoMainService.getMediaPlayers().isEmpty()
                    && players.stream().allMatch(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.END);
        }
        assertTrue(released);
    }

    @Test
    public void anAddedAppBlockedFromItsSettingsStaysDark() {
        // Seeds an added app with a label, a colour and vibration type 1, so its blocking must
        // also suppress the vibration.
        prefs.edit().putBoolean("com.example.chat_enabled", true).putString(PrefKeys.labelKey("com.example.chat"), "Chat")
                .putInt("#GENERIC#_APP_COLOR_KEY_com.example.chat", Color.BLUE)
                .putInt(PrefKeys.getVibrationTypeKey("com.example.chat"), 1).commit();
        CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        // Clicking the first row opens that app's settings, and the started intent is used to
        // build them.
        main.appList.performItemClick(null, 0, 0);
        AppPrefsActivity settings = Robolectric.buildActivity(AppPrefsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Blocks the app from its settings menu; the activities started meanwhile are then
        // cleared.
        settings.onOptionsItemSelected(((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_block_app));
        shadowOf(context).clearNextStartedActivities();

        Robolectric.buildService(CydeRoNotificationService.class).create().get().onNotificationPosted(new StatusBarNotification(
                "com.example.chat", "com.example.chat", 7, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0));

        assertTrue(CydeRoMainService.getNotifications().isEmpty());
        assertTrue(led() == null || ledColor() == Color.BLACK);
        // No vibration repeat alarm is set even though a vibration type is stored.
        assertNull(alarm("com.cydero.lib.receiver.VibrationRepeatingReceiver"));
    }

    @Test
    public void flashRepeatsAsOftenAsSetThenStops() {
        enableSms();
        // Flash is enabled with a repeat count of 2.
        prefs.edit().putBoolean(PrefKeys.customFlashLightEnabledKey("SMS_COLOR_KEY"), true)
                .putInt(PrefKeys.repeatFlashLightCountKey("SMS_COLOR_KEY"), 2).commit();
        startService();
        send(new Intent(SMS_RECEIVED));

        int flashes = 0;
        for (ShadowAlarmManager.ScheduledAlarm next; (next = alarm("com.cydero.receiver.FlashLightRepeatingReceiver")) != null && flashes < 9; flashes++) {
            // The wake lock seen before firing lets the test detect that the alarm acquired a new
            // one.
            PowerManager.WakeLock before = ShadowPowerManager.getLatestWakeLock();
            fire(next);
            Intent work = shadowOf(context).getNextStartedService();
            // the device stays awake from the alarm until the flash has run
            PowerManager.WakeLock awake = ShadowPowerManager.getLatestWakeLock();
            assertNotSame(before, awake);
            assertTrue(awake.isHeld());
            // The flash service's handler is run synchronously with the started intent and must
            // release the lock when done.
            Robolectric.buildService(FlashLightService.class).create().get().onHandleIntent(work);
            assertFalse(awake.isHeld());
        }

        // Exactly two flashes run, and then no further flash alarm is set.
        assertEquals(2, flashes);
    }
}
