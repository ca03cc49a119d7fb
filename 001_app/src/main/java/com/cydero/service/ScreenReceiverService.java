package com.cydero.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.receiver.ConnectivityReceiver;

import x.AppHelper;
import helpers.LedColor;

public class ScreenReceiverService extends IntentService {
    public ScreenReceiverService() {
        super("ScreenReceiverService");
    }

    /**
     * Screen on may bring up the blink screen. Screen off runs the live-status checks in order and
     * falls back to the active colors.
     */
    public final void handleScreenEvent(final Intent intent) {
        if (AppHelper.isEqual(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
            AppHelper.logIfDebugEnabled(this, "Screen on");
            AppHelper.onScreenOn(this);
            if (AppHelper.shouldShowBlinkActivity(this)) {
                BlinkActivity.start(this);
            }
        }
        if (AppHelper.isEqual(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
            AppHelper.logIfDebugEnabled(this, "Screen off");
            // A preview color takes priority over all other screen-off handling.
            if (CydeRoMainActivity.previewColor != null) {
                BlinkActivity.blink(this, CydeRoMainActivity.previewColor, true);
                return;
            }
            // This flag is cleared here, so only one screen-off after a screen LED timeout is
            // skipped.
            if (CydeRoMainService.screenLedTimeout) {
                CydeRoMainService.screenLedTimeout = false;
                AppHelper.logIfDebugEnabled(this, "Screen off ignored because of timeout with screen led!");
                return;
            }

            // Set when Bluetooth, silent mode, live status or connectivity shows a color; active
            // colors are then not shown.
            boolean liveLedActive = false;

            if (BlinkActivity.isBluetoothConnected(this)) {
                LedColor nc = LedColor.create("BLUETOOTH_COLOR_KEY", CydeRoMainActivity.getColor(this, "BLUETOOTH_COLOR_KEY"), "BLUETOOTH_COLOR_KEY");
                BlinkActivity.showColor(this, nc);
                liveLedActive = true;
            } else {
                // When Bluetooth is not connected its color is removed, so an earlier one does not
                // stay.
                CydeRoMainService.removeColors(this, new String[]{"BLUETOOTH_COLOR_KEY"});
            }

            if (AppHelper.getBooleanPrefOrDefault(this, "LED_SILENT_MODE_ENABLED", false)
                    && ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                LedColor nc = LedColor.create("LED_SILENT_MODE", CydeRoMainActivity.getColor(this, "LED_SILENT_MODE"), "LED_SILENT_MODE");
                BlinkActivity.showColor(this, nc);
                liveLedActive = true;
            } else {
                CydeRoMainService.removeColors(this, new String[]{"LED_SILENT_MODE"});
            }

            if (CydeRoMainService.showLiveStatus(CydeRoMainService.liveStatus, this)) {
                liveLedActive = true;
            }

            // A null receiver only reads the last sticky connectivity broadcast; nothing stays
            // registered.
            Intent batteryStatus = registerReceiver(null, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            if (ConnectivityReceiver.handleConnectivity(this, batteryStatus)) {
                liveLedActive = true;
            }

            // Active colors are tried only when no live LED is on. The blink screen starts only if
            // they also show nothing and it is not already running.
            if (!liveLedActive && !CydeRoMainService.showColors(CydeRoMainService.getActiveColors(), this, false)) {
                if (AppHelper.shouldShowBlinkActivity(this) && !AppHelper.isBlinkActivityRunning(this)) {
                    BlinkActivity.start(this);
                }
            }
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            handleScreenEvent(intent);
        } finally {
            // Runs in finally, so the starter's wake lock is released even when handling throws.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

}
