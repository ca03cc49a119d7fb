package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.service.FlashLightService;
import com.cydero.service.WakefulIntentService;

/**
 * The flash-light alarm set by AppHelper.scheduleFlashLight: FlashLightService flashes and sets
 * the next one.
 */
public class FlashLightRepeatingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakefulIntentService.sendWakefulWork(context, new Intent(intent).setClass(context, FlashLightService.class));
    }
}
