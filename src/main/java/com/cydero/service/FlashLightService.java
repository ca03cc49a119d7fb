/*
 * Runs one step of a repeating flashlight alert for a package, started by a wakeful intent that
 * carries the package name and the number of repeats so far. Each step stops early if no
 * notifications remain or the package's LED is blocked. Otherwise it fires the flash once and
 * schedules the next step until the package's configured repeat count is reached.
 */
package com.cydero.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import x.AppHelper;
import util.CollectionUtil;
import app.core.PrefKeys;

public class FlashLightService extends WakefulIntentService {
    public FlashLightService() {
        super("FlashLightService");
    }

    @Override
    public void doWork(Intent intent) {
        // A null intent, or one with any other action, does nothing.
        if (intent != null && AppHelper.isEqual(intent.getAction(), "com.cydero.receiver.FlashLightRepeatingReceiver")) {
            final Context context = getApplicationContext();
            if (CollectionUtil.isEmpty(CydeRoMainService.getNotifications())) {
                AppHelper.logIfDebugEnabled(context, "Flashlight timer stopped because no colors!");
                return;
            }
            String genericPackID = intent.getStringExtra("PACKAGE_NAME");
            if (PrefKeys.isLedBlocked(genericPackID, context)) {
                return;
            }
            int currentRepeats = intent.getIntExtra("CURRENT_REPEATS", 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                return;
            }
            // Cancels any alarm that matches this intent before the next step may be scheduled
            // below.
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            int maxRepeatCount = PrefKeys.getRepeatFlashLightCount(genericPackID, context);
            AppHelper.flashLight(context, genericPackID);
            currentRepeats++;
            AppHelper.logIfDebugEnabled(context, "Flashlight from FlashLightRepeatingReceiver genericPackID: " + genericPackID + ", currentRepeats: "
                    + currentRepeats + ", maxRepeatCount: " + maxRepeatCount);
            // Example: with a max of 3 and a first intent without CURRENT_REPEATS, this run counts
            // 1 and schedules again with 1, and the step that reaches 3 ends the chain. A max of 0
            // or less still gives one flash before stopping.
            if (currentRepeats >= maxRepeatCount) {
                AppHelper.logIfDebugEnabled(context, "FlashLightRepeatingReceiver max repeat reached -> end.");
                return;
            }
            AppHelper.scheduleFlashLight(context, genericPackID, currentRepeats);
        }
    }
}
