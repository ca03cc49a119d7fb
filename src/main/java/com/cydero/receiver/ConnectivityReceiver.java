package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import x.AppHelper;

/**
 * Connectivity changes, registered by the main service.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        handleConnectivity(context, intent);
    }

    /**
     * Whether the connection state shows a LED; no source has a colour for it, so it shows none.
     */
    public static boolean handleConnectivity(Context context, Intent connectivity) {
        AppHelper.logIfDebugEnabled(context, "Connectivity: " + (connectivity == null ? null : connectivity.getExtras()));
        return false;
    }
}
