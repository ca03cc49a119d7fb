/*
 * Base for background services whose work must finish while the CPU is awake. Callers start one
 * through sendWakefulWork, which holds a wake lock while the service starts. onHandleIntent then
 * takes its own partial wake lock of at most 25 seconds around the subclass's doWork and releases
 * both locks in finally. Intent redelivery is enabled, so an intent whose work did not complete
 * can be delivered again.
 */
package com.cydero.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.WorkSource;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

public abstract class WakefulIntentService extends IntentService {

    public PowerManager.WakeLock wakeLock;
    public PowerManager powerManager;

    public WakefulIntentService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    public static void sendWakefulWork(Context context, Intent intent) {
        Log.d("CydeRo", "WakelockCC: sendWakefullWork");
        // Keeps the device awake until onHandleIntent has run.
        WakefulBroadcastReceiver.startWakefulService(context, intent);
    }


    public abstract void doWork(Intent intent);

    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            if (powerManager == null) {
                powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my:WakefulIntentService");
            wakeLock.setWorkSource(new WorkSource());
            // The timeout frees the lock after 25 s even if doWork hangs, and turning off
            // reference counting lets the single release in finally drop it.
            wakeLock.acquire(25000);
            wakeLock.setReferenceCounted(false);
            doWork(intent);
        } finally {
            wakeLock.release();
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("CydeRo", "CycleService: onStartCommand");
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;
    }

}
