/*
 * Stops LED blinking whenever its broadcast arrives, logging first; the action is not checked, so
 * any intent delivered here clears the LED.
 */
package com.cydero.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.activity.BlinkActivity;

import x.AppHelper;

public class TimerLEDClearReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppHelper.logIfDebugEnabled(context, "LED cleared from TimerLEDClearReceiver");
    	BlinkActivity.stopBlinking(context, "TimerLEDClearReceiver");
    }

}
