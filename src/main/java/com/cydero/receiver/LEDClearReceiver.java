package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cydero.activity.BlinkActivity;

import com.cydero.R;

/**
 * Stops blinking and clears the LED entries, then confirms with a short toast when asked to
 * (WITH_TOAST).
 */
public class LEDClearReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BlinkActivity.stopBlinking(context, "LEDClearReceiver");
		if (intent.getBooleanExtra("WITH_TOAST", false)) {
			Toast.makeText(context, R.string.cydero_led_cleared, Toast.LENGTH_SHORT).show();
		}
	}

}
