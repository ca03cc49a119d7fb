/*
 * Handles the repeating sound alarm: on its own action it cancels the pending alarm, then plays
 * the sound of the next entry the main service picks. Cancelling first means no further alarm
 * fires unless a later call schedules one.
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

public class SoundRepeatingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null
                && AppHelper.isEqual(intent.getAction(),
                        "com.cydero.lib.receiver.SoundRepeatingReceiver")) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancel only finds the alarm if this PendingIntent matches the scheduled one: same
            // action, package and request code 0.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(
                    "com.cydero.lib.receiver.SoundRepeatingReceiver").setPackage(context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            am.cancel(pending);

            List<LedEntry> ledEntries = CydeRoMainService.getNotifications();
            // With no entries the timer ends here, since the alarm was already cancelled above.
            if (CollectionUtil.isEmpty(ledEntries)) {
                AppHelper.logIfDebugEnabled(context, "Sound timer stopped because no colors!");
                return;
            }

            // A null pick plays nothing, and the alarm stays cancelled.
            LedEntry led = CydeRoMainService.pickNextNotification(ledEntries);
            if (led != null) {
                BlinkActivity.playSound(context, false, led.key, true);
                AppHelper.logIfDebugEnabled(context, "Play sound from SoundRepeatingReceicer!");
            }
        }
    }
}
