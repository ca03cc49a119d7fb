/*
 * Receives user-present broadcasts but takes no action on them, since onReceive is empty.
 */
package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserPresentReceiver extends BroadcastReceiver {
	public UserPresentReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
