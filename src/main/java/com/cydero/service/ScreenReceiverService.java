/*
 * Handles screen on and off events on a worker thread and decides what the LEDs show while the
 * screen is off. Screen on hands off to the helper and may show the dummy LED screen. Screen off
 * runs a fixed order: a pending test notification wins outright, and a one-time screen-LED timeout
 * flag swallows the event. After that, missed calls, Bluetooth, silent mode, phone signal and
 * connectivity may each start a live LED. Only when none did and no stored notification is shown
 * does it fall back to the dummy LED screen.
 */
package com.cydero.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.ServiceState;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.lib.CydeRoNotificationService;
import com.cydero.receiver.ConnectivityReceiver;

import app.core.PrefKeys;
import common.PrefsHelper;
import util.CallInfo;
import x.AppHelper;
import util.LedEntry;

public class ScreenReceiverService extends IntentService {
    public ScreenReceiverService() {
        super("ScreenReceiverService");
    }

    public final void handleScreenEvent(final Intent intent) {
        if (AppHelper.isEqual(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
            AppHelper.logIfDebugEnabled(this, "Screen on");
            AppHelper.onScreenOn(this);
            if (AppHelper.shouldShowBlinkActivity(this)) {
                BlinkActivity.showDummyLed(this);
            }
        }
        if (AppHelper.isEqual(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
            AppHelper.logIfDebugEnabled(this, "Screen off");
            // Stored before the early returns below, so SCREEN_ON is false even when the test or
            // timeout path exits.
            AppHelper.setBooleanPref(this, "SCREEN_ON", false);
            // A test notification from the main screen takes priority and skips every other check.
            if (CydeRoMainActivity.testNotification != null) {
                LedEntry test = CydeRoMainActivity.testNotification;
                BlinkActivity.blinkNotification(this, test.packageName, test.color, test.key);
                return;
            }
            // The flag is cleared here, so only the first screen-off after a screen-LED timeout is
            // ignored.
            if (CydeRoMainService.screenLedTimeout) {
                CydeRoMainService.screenLedTimeout = false;
                AppHelper.logIfDebugEnabled(this, "Screen off ignored because of timeout with screen led!");
                return;
            }

            // Each live source below that starts a blink sets this, and it decides whether the
            // stored notifications are tried at the end.
            boolean liveLedActive = false;

            CallInfo missedCall = BlinkActivity.getMissedCallInfo(this);
            if (missedCall != null) {
                // The phone app's notification that the listener held back is posted again, without lights.
                CydeRoNotificationService listener = CydeRoNotificationService.getInstance();
                if (PrefsHelper.isNotificationServiceMode(this) && listener != null) {
                    listener.repostPending();
                }
                AppHelper.logIfDebugEnabled(this, "Has missed call...");
                // A caller who is a contact with a colour of its own blinks in it.
                String callColorKey = missedCall.key;
                if (AppHelper.isPrefEnabled(this, PrefKeys.enabledKey(callColorKey))) {
                    BlinkActivity.blinkNotification(this, callColorKey, CydeRoMainActivity.getLedColor(this, PrefKeys.colorKey(callColorKey)), callColorKey);
                } else {
                    BlinkActivity.blinkNotification(this, "CALL_COLOR_KEY", CydeRoMainActivity.getLedColor(this, "CALL_COLOR_KEY"), "CALL_COLOR_KEY");
                }
                liveLedActive = true;
            }

            // Each live source either blinks its own key or removes that key's stored entry, so a
            // source that has turned off does not linger.
            if (BlinkActivity.isBluetoothEnabled(this)) {
                LedEntry nc = LedEntry.create("BLUETOOTH_COLOR_KEY", CydeRoMainActivity.getLedColor(this, "BLUETOOTH_COLOR_KEY"), "BLUETOOTH_COLOR_KEY");
                BlinkActivity.blinkNotification(this, nc.packageName, nc.color, nc.key);
                liveLedActive = true;
            } else {
                CydeRoMainService.removeNotifications(this, new String[]{"BLUETOOTH_COLOR_KEY"});
            }

            // Any ringer mode other than normal counts here, so both vibrate and silent show the
            // silent-mode LED when the setting is on.
            if (AppHelper.getBooleanPrefOrDefault(this, "LED_SILENT_MODE_ENABLED", false)
                    && ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                LedEntry nc = LedEntry.create("LED_SILENT_MODE", CydeRoMainActivity.getLedColor(this, "LED_SILENT_MODE"), "LED_SILENT_MODE");
                BlinkActivity.blinkNotification(this, nc.packageName, nc.color, nc.key);
                liveLedActive = true;
            } else {
                CydeRoMainService.removeNotifications(this, new String[]{"LED_SILENT_MODE"});
            }

            // The argument says whether the last known signal state is in service, and a true
            // result counts as a live LED.
            if (CydeRoMainService.updatePhoneSignalNotifications(this, CydeRoMainService.phoneSignalState == ServiceState.STATE_IN_SERVICE)) {
                liveLedActive = true;
            }

            // Registering a null receiver only returns the last sticky connectivity broadcast,
            // which gives the current status without listening for changes.
            Intent connectivityStatus = registerReceiver(null, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            if (ConnectivityReceiver.handleConnectivity(this, connectivityStatus)) {
                liveLedActive = true;
            }

            // showFirstNotification runs only when no live LED started; if it also shows nothing,
            // the dummy LED screen opens unless it is already running.
            if (!liveLedActive && !CydeRoMainService.showFirstNotification(CydeRoMainService.getNotifications(), this, false)) {
                if (AppHelper.shouldShowBlinkActivity(this) && !AppHelper.isBlinkActivityRunning(this)) {
                    BlinkActivity.showDummyLed(this);
                }
            }
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            handleScreenEvent(intent);
        } finally {
            // In finally so that the wake lock taken by the starting receiver is freed even if
            // handling throws.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

}
