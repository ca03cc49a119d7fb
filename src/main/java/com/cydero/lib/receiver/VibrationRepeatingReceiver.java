/*
 * Handles the repeating vibration alarm: on its own action it cancels the pending alarm, then
 * vibrates for the next entry the main service picks. With no entries, or no pick, nothing runs
 * again unless a later call reschedules the alarm.
 */
package com.cydero.lib.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.service.CydeRoMainService;
import com.cydero.activity.BlinkActivity;

import java.util.List;

import util.CollectionUtil;
import util.LedEntry;
import x.AppHelper;

public class VibrationRepeatingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null
                && AppHelper.isEqual(intent.getAction(),
                        "com.cydero.lib.receiver.VibrationRepeatingReceiver")) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The intent must match the scheduling one in action, package and request code 0, or
            // the cancel finds nothing.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(
                    "com.cydero.lib.receiver.VibrationRepeatingReceiver").setPackage(context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            am.cancel(pending);

            List<LedEntry> ledEntries = CydeRoMainService.getNotifications();
            // An empty list ends the repetition, because the alarm was cancelled just above.
            if (CollectionUtil.isEmpty(ledEntries)) {
                AppHelper.logIfDebugEnabled(context, "Vibrate timer stopped because no colors!");
                return;
            }

            // The true argument is passed through to vibrate alongside the entry's key.
            LedEntry led = CydeRoMainService.pickNextNotification(ledEntries);
            if (led != null) {
                BlinkActivity.vibrate(context, false, led.key, true);
                AppHelper.logIfDebugEnabled(context, "Vibrate from VibrateRepeatingReceicer!");
            }
        }
    }
}
