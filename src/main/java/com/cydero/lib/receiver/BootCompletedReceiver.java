/*
 * At boot, starts the main service and, when auto start is enabled, also shows the dummy LED.
 */
package com.cydero.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.service.CydeRoMainService;
import com.cydero.activity.BlinkActivity;

import x.AppHelper;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent bootCompletedIntent) {
		// The service is started on every boot, whatever the auto start pref says.
		context.startService(new Intent(context, CydeRoMainService.class));
		if (AppHelper.isAutoStartEnabled(context)) {
			BlinkActivity.showDummyLed(context);
		}
	}
}
