package com.cydero.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cydero.service.ScreenReceiverService;

/**
 * Screen on and off, registered by the main service: handled by ScreenReceiverService under a
 * wake lock.
 */
public class ScreenReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(intent).setClass(context, ScreenReceiverService.class));
    }
}
