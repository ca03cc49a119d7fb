/*
 * Tracks the charger: connecting sets CydeRoMainService.screenIsOn to true, and disconnecting sets
 * it to false and reapplies the battery LED colors.
 */
package com.cydero.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.lib.CydeRoMainService;

import common.PrefsHelper;

public class PowerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action leaves the flag unchanged.
		if (PrefsHelper.stringEquals(intent.getAction(), Intent.ACTION_POWER_CONNECTED)) {
			CydeRoMainService.screenIsOn = true;
			PrefsHelper.logEvent(context, "Power connected");
		} else if (PrefsHelper.stringEquals(intent.getAction(), Intent.ACTION_POWER_DISCONNECTED)) {
			CydeRoMainService.screenIsOn = false;
			BatteryReceiver.applyBatteryColors(context);
			PrefsHelper.logEvent(context, "Power disconnected");
		}
	}
}
