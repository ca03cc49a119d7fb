package com.cydero.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydero.service.CydeRoMainService;

import x.AppHelper;

public class UpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This guard keeps getDataString from returning null, which would make contains throw.
        // MY_PACKAGE_REPLACED carries no data: it is this app's own update.
        if ((intent == null) || (intent.getData() == null && !Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()))) {
            return;
        }

        String data = intent.getData() == null ? context.getPackageName() : intent.getDataString();
        // Plain substring match, so any package name containing "cydero" restarts the service.
        if (data.contains("cydero")) { // any package whose name contains "cydero"
            // Start the service
            Intent serviceIntent = new Intent(context, CydeRoMainService.class);

            Bundle extras = new Bundle();
            extras.putString("ACTION_TO_PERFORM", "ACTION_RESTART_SERVICES");

            serviceIntent.putExtras(extras);
            context.startService(serviceIntent);

            AppHelper.logIfDebugEnabled(context, "Package replaced: " + intent.getDataString());
        }
        else {
            // Other package changes only set the UPDATE_UI flag.
            AppHelper.setBooleanPref(context, "UPDATE_UI", true);
        }
    }
}
