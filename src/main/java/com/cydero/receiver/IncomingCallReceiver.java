/*
 * Tracks phone call state from telephony broadcasts and shares it through the main service's
 * static in-call flag. Going off-hook stops any blinking and sets the flag, a return to idle after
 * that clears it, and ringing finishes the blink screen if one is showing.
 */
package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cydero.activity.BlinkActivity;
import com.cydero.service.CydeRoMainService;

import x.AppHelper;

public class IncomingCallReceiver extends BroadcastReceiver {

	public IncomingCallReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (action.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			BlinkActivity.stopBlinking(context, "IncomingCallReceiver EXTRA_STATE_OFFHOOK");
			CydeRoMainService.inCall = true;
		}
		// Idle counts as a call ending only when an off-hook state set the flag before, so an idle
		// after a ring that was never answered changes nothing.
		if (CydeRoMainService.inCall && action.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			CydeRoMainService.inCall = false;
			AppHelper.logIfDebugEnabled(context, "IncomingCallReceiver: onReceive: " + action
					+ " call ended");
		}

		if (action.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			if (BlinkActivity.instance != null) {
				BlinkActivity.instance.finish();
				BlinkActivity.instance = null;
			}
			AppHelper.logIfDebugEnabled(context, "IncomingCallReceiver: onReceive: " + action
					+ " call ringing");
		}
	}
}
