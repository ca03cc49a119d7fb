/*
 * Tracks call state in CydeRoMainService.callActive. Going off hook stops and clears the blinking
 * and marks a call as active, and a later idle state ends it.
 */
package com.cydero.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cydero.lib.CydeRoMainService;
import com.cydero.lib.activity.BlinkActivity;

import common.PrefsHelper;

public class IncomingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			BlinkActivity.stopAndClear(context, "IncomingCallReceiver EXTRA_STATE_OFFHOOK");
			CydeRoMainService.callActive = true;
			PrefsHelper.logEvent(context, "IncomingBroadcastReceiver: onReceive: " + state
					+ " call");
		}
		// Idle counts as a call ending only after off hook was seen, so a call that goes straight
		// from ringing to idle changes nothing.
		if (CydeRoMainService.callActive
				&& state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			CydeRoMainService.callActive = false;
			PrefsHelper.logEvent(context, "IncomingBroadcastReceiver: onReceive: " + state
					+ " call ended");
		}
	}

}
