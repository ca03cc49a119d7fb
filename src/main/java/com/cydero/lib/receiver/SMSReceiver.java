/*
 * Blinks the LED in the SMS color for each received-SMS broadcast while SMS alerts are enabled.
 */
package com.cydero.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;

import x.AppHelper;

public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		if (AppHelper.isEqual(intent.getAction(), "android.provider.Telephony.SMS_RECEIVED")) {
			if (BlinkActivity.isSmsEnabled(context)) {
				// SMS_COLOR_KEY serves both as the key for the entry and as the key for looking up
				// its color.
				BlinkActivity.blinkNotification(context, "SMS_COLOR_KEY", CydeRoMainActivity.getLedColor(context, "SMS_COLOR_KEY"), "SMS_COLOR_KEY");
				AppHelper.logIfDebugEnabled(context, "Sms from SMSReceiver");
			}
		}
	}

}
