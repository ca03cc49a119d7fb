/*
 * Keeps the main service's shared power-connected flag in step with charger plug and unplug
 * broadcasts, and on unplug also removes the battery LEDs through the battery receiver.
 */
package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.service.CydeRoMainService;

import x.AppHelper;

public class PowerReceiver extends BroadcastReceiver {

    public PowerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action leaves the flag and the LEDs unchanged.
        if (AppHelper.isEqual(intent.getAction(), Intent.ACTION_POWER_CONNECTED)) {
            CydeRoMainService.powerConnected = true;
            AppHelper.logIfDebugEnabled(context, "Power connected");
        } else if (AppHelper.isEqual(intent.getAction(), Intent.ACTION_POWER_DISCONNECTED)) {
            CydeRoMainService.powerConnected = false;
            BatteryReceiver.removeBatteryLeds(context);
            AppHelper.logIfDebugEnabled(context, "Power disconnected");
        }
    }
}
