/*
 * Forwards the broadcast to GoogleMailService with the same action, putting its data string under
 * "string" and its whole extras bundle under "bundle".
 */
package com.cydero.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.lib.GoogleMailService;

public class GoogleMailReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mailIntent = new Intent(context, GoogleMailService.class);
		mailIntent.setAction(intent.getAction());
		mailIntent.putExtra("string", intent.getDataString());
		mailIntent.putExtra("bundle", intent.getExtras());
		context.startService(mailIntent);
	}

}
