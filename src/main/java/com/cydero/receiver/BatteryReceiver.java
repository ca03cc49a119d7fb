/*
 * Drives the battery LED entries from battery broadcasts. Every broadcast updates
 * CydeRoMainService.powerConnected. A battery-changed broadcast with a valid level and scale can
 * then blink one of three colors, each only when its pref is on. The low-battery color blinks when
 * the battery is unplugged and below the limit. The charging color blinks while plugged in below
 * 100 percent. The charged color blinks at 100 percent or on a full status, after the other
 * battery entries are removed.
 */
package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.service.CydeRoMainService;

import common.PrefsHelper;
import x.AppHelper;

public class BatteryReceiver extends BroadcastReceiver {

	/**
	 * Removes all three battery entries in one call.
	 */
	static void removeBatteryLeds(Context context) {
		CydeRoMainService.removeNotifications(context, "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", "BATTERY_CHARGING_COLOR_KEY", "BATTERY_COLOR_KEY");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// Plug state sets powerConnected. A missing extra gives -1, which counts as plugged.
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		CydeRoMainService.powerConnected = plugged != 0;

		if (AppHelper.isEqual(Intent.ACTION_BATTERY_CHANGED, intent.getAction())) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			if (BlinkActivity.isBatteryEnabled(context) && level >= 0 && scale > 0) {
				// The integer division happens before the value is widened to double, so the
				// percent is a whole number. For example, level 7 of scale 15 gives 700 / 15 = 46,
				// stored as 46.0.
				double batteryLevel = level * 100 / scale;
				// With the default limit of 10, the low-battery color blinks only below 10 percent
				// and only while unplugged.
				if (batteryLevel < AppHelper.getLongPref(context, "LOW_BATTERY_LIMIT_KEY", 10L)) {
					if (!CydeRoMainService.powerConnected) {
						BlinkActivity.blinkNotification(context, "BATTERY_COLOR_KEY", CydeRoMainActivity.getLedColor(context, "BATTERY_COLOR_KEY"), "BATTERY_COLOR_KEY");
					}
				}
			}

			boolean chargingIsEnabled = AppHelper.isPrefEnabled(context, "BATTERY_CHARGING_ENABLED");
			boolean chargingWhileChargingIsEnabled = AppHelper.isPrefEnabled(context, "BATTERY_WHILE_CHARGING_ENABLED");
			if (level >= 0 && scale > 0) {
				// The dummy LED is shown only when both prefs are on and the keyguard is not
				// locked.
				if (AppHelper.isPrefEnabled(context, "SCREEN_ON") && AppHelper.isPrefEnabled(context, "SHOW_BATTERY_STASTS_KEY") && !PrefsHelper.isKeyguardLocked(context)) {
					BlinkActivity.showDummyLed(context);
				}

				// A missing status counts as not charging, so isFull stays false.
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
				boolean isFull = status == BatteryManager.BATTERY_STATUS_FULL;

				if (CydeRoMainService.powerConnected) {

					// Compares the whole-number percent, so level 99 of scale 100 does not
					// qualify. Only exactly 100 switches to the charged color.
					if (level * 100 / scale == 100.0) {
						CydeRoMainService.removeNotifications(context, "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", "BATTERY_COLOR_KEY");
						if (chargingIsEnabled) {
							BlinkActivity.blinkNotification(context, "BATTERY_CHARGING_COLOR_KEY", CydeRoMainActivity.getLedColor(context, "BATTERY_CHARGING_COLOR_KEY"), "BATTERY_CHARGING_COLOR_KEY");
						}
					} else {
						if (chargingWhileChargingIsEnabled) {
							BlinkActivity.blinkNotification(context, "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", CydeRoMainActivity.getLedColor(context, "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY"), "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY");
						}
					}
				}

				// A full status does the same whether or not power is connected.
				if (isFull) {
					CydeRoMainService.removeNotifications(context, "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", "BATTERY_COLOR_KEY");
					if (chargingIsEnabled) {
						BlinkActivity.blinkNotification(context, "BATTERY_CHARGING_COLOR_KEY", CydeRoMainActivity.getLedColor(context, "BATTERY_CHARGING_COLOR_KEY"), "BATTERY_CHARGING_COLOR_KEY");
					}
				}
			}
		}
	}
}
