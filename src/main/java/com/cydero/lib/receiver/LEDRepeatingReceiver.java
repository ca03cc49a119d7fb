/*
 * Handles the repeating LED alarm. Each broadcast with the matching action either shows the next
 * notification in the rotation or, when none remain, stops blinking and cancels the alarm.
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
import common.PrefsHelper;
import x.AppHelper;

public class LEDRepeatingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Any other action is ignored.
		if (intent != null && AppHelper.isEqual(intent.getAction(), "com.cydero.lib.receiver.LEDRepeatingReceiver")) {
			List<LedEntry> currentNotifications = CydeRoMainService.getNotifications();

			if (CollectionUtil.isEmpty(currentNotifications)) {
				BlinkActivity.stopBlinking(context, "LEDRepeatingReceiver emptyCurrentNotifications");
				cancelRepeatingAlarm(context, currentNotifications);
			} else {
				// A failure in a rotation step is printed and does not escape onReceive.
				try {
					LedEntry entry = CydeRoMainService.pickNextNotification(currentNotifications);
					CydeRoMainService.showFirstNotification(currentNotifications, context, false);
					// Advances the shared rotation index so the next alarm moves on in the
					// rotation.
					CydeRoMainService.rotationIndex++;
					PrefsHelper.recordEntry(context, entry);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void cancelRepeatingAlarm(Context context, List<LedEntry> currentNotifications) {
		int notificationSize = currentNotifications.size();
		String message = new StringBuilder().append(notificationSize).append(" app(s) are active").toString();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// AlarmManager cancels the alarm whose PendingIntent matches this action, this package and
		// request code 0.
		Intent intent = new Intent("com.cydero.lib.receiver.LEDRepeatingReceiver").setPackage(context.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pendingIntent);
		AppHelper.logIfDebugEnabled(context, "Timer stopped because: " + message);
	}
}
