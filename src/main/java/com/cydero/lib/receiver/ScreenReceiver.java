/*
 * Switches the device's LED colours when the screen turns on or off. On screen-on it records the
 * state, resets screen state and may show the dummy LED. On screen-off it either shows the active
 * test colour alone, or checks in turn missed calls, battery, Bluetooth, silent mode and the
 * service's current entries. A local flag tracks whether any colour was shown, so the dummy LED
 * appears only when nothing else did. State is shared through static fields of CydeRoRootActivity
 * and CydeRoMainService and the "SCREEN_ON" preference.
 */
package com.cydero.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;

import com.cydero.lib.CydeRoMainService;
import com.cydero.lib.CydeRoNotificationService;
import com.cydero.lib.activity.BlinkActivity;
import com.cydero.lib.activity.CydeRoRootActivity;

import util.CallInfo;
import util.KeyUtil;
import util.PrefsHelper;

public class ScreenReceiver extends BroadcastReceiver { // ON/OFF

    @Override
    public void onReceive(Context context, Intent intent) {

        // The two action checks are separate ifs, but an intent has one action, so at most one
        // branch runs per broadcast.
        if (PrefsHelper.isEqual(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
            PrefsHelper.putBoolean(context, "SCREEN_ON", true);
            PrefsHelper.logDebug(context, "Screen on");

            PrefsHelper.resetScreenState(context);
            
            if (PrefsHelper.isDummyLedEnabled(context))
                BlinkActivity.showDummyLed(context);
        }

        if (PrefsHelper.isEqual(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
            PrefsHelper.putBoolean(context, "SCREEN_ON", false);
            PrefsHelper.logDebug(context, "Screen off");

            boolean shown = false;
            // A test colour set from the root activity wins outright: every other source below,
            // including the dummy-LED fallback, is skipped while it is set.
            if (CydeRoRootActivity.activeTest != null) {
                BlinkActivity.showLed(context, CydeRoRootActivity.activeTest.key,
                        CydeRoRootActivity.activeTest.color,
                        CydeRoRootActivity.activeTest.key);
            } else {

                CallInfo missedCall = BlinkActivity.getMissedCallInfo(context);
                if (missedCall != null) {
                    // Reposting needs the notification service enabled, reposting allowed and a
                    // live service instance; the null check covers the case where getInstance has
                    // none.
                    if (PrefsHelper.isNotificationServiceEnabled(context)
                            && PrefsHelper.isRepostAllowed()) {
                        CydeRoNotificationService inst = CydeRoNotificationService
                                .getInstance();
                        if (inst != null)
                            inst.repostPending();
                    }

                    PrefsHelper.logDebug(context, "Has missed call...");

                    // The per-call key is the stored CALL_COLOR_KEY string with missedCall.key
                    // appended. If that key's enabled flag is on, its own saved colour is used;
                    // otherwise the generic CALL_COLOR_KEY colour is shown.
                    String callColorKey = PrefsHelper.getPrefString("CALL_COLOR_KEY")
                            + missedCall.key;
                    if (PrefsHelper.isPrefEnabled(context, KeyUtil.toEnabledKey(callColorKey)))
                        BlinkActivity.showLed(context, callColorKey,
                                CydeRoRootActivity.getSavedColor(context, KeyUtil.toColorKey(callColorKey)), callColorKey);
                    else
                        BlinkActivity.showLed(context, "CALL_COLOR_KEY",
                                CydeRoRootActivity.getSavedColor(context, "CALL_COLOR_KEY"), "CALL_COLOR_KEY");
                    shown = true;
                }

                BatteryReceiver.applyBatteryColors(context);

                boolean isCharge = PrefsHelper.isPrefEnabled(context, "BATTERY_CHARGING_ENABLED");
                boolean isChargeInProcess = PrefsHelper.isPrefEnabled(context, "BATTERY_WHILE_CHARGING_ENABLED");
                // Registering a null receiver only returns the sticky battery intent without
                // subscribing to later updates; it can be null, which both branches below check.
                Intent batteryStatus = context.registerReceiver(null, new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));
                // When the service reports the screen as on, battery colours are chosen here;
                // otherwise the intent is handed to the service's battery receiver.
                if (CydeRoMainService.screenIsOn) {
                    if (batteryStatus != null) {
                        // Are we charging / charged?
                        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        // The division is done in int before widening to float, so level 99 of
                        // scale 100 gives 99 and only an exact 100 counts as charged.
                        float batteryPct = (level * 100) / scale;
                        boolean charged = batteryPct == 100;

                        // A full battery uses the charging colour if enabled; any lower level
                        // takes the while-charging branch, and the plug state is not read.
                        if (charged) {
                            if (isCharge) {
                                BlinkActivity.showLed(context, "BATTERY_CHARGING_COLOR_KEY",
                                        CydeRoRootActivity.getSavedColor(context, "BATTERY_CHARGING_COLOR_KEY"),
                                        "BATTERY_CHARGING_COLOR_KEY");
                                shown = true;
                            }

                        }
                        else {
                            if (isChargeInProcess) {
                                BlinkActivity.showLed(context, "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY",
                                        CydeRoRootActivity.getChargingWhileChargingColor(context),
                                        "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY");
                                shown = true;
                            }
                        }
                    }
                } else {
                    // check battery status; a colour it shows is found by the fallback check below
                    if (batteryStatus != null) {
                        CydeRoMainService.batteryReceiver.onReceive(context, batteryStatus);
                    }
                }

                // Bluetooth and silent mode each either show their colour or remove their entry,
                // so an entry from an earlier screen-off is cleared once its condition no longer
                // holds.
                if (BlinkActivity.isBluetoothEnabled(context)) {
                    BlinkActivity.showLed(context, "BLUETOOTH_COLOR_KEY",
                            CydeRoRootActivity.getSavedColor(context, "BLUETOOTH_COLOR_KEY"),
                            "BLUETOOTH_COLOR_KEY");
                    shown = true;
                }
                else {
                    CydeRoMainService.removeNotifications(context, new String[]{"BLUETOOTH_COLOR_KEY"});
                }
                // Any ringer mode other than normal, vibrate or silent, counts as silent here.
                if (PrefsHelper.getPrefBoolean(context, "LED_SILENT_MODE_ENABLED", false)
                        && ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                                .getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    BlinkActivity.showLed(context, "LED_SILENT_MODE",
                            CydeRoRootActivity.getSavedColor(context, "LED_SILENT_MODE"),
                            "LED_SILENT_MODE");
                    shown = true;
                }
                else {
                    CydeRoMainService.removeNotifications(context, new String[]{"LED_SILENT_MODE"});
                }

                // The call comes before || so it always runs; writing shown || blinkCurrent(...)
                // would skip the service state whenever something was already shown.
                shown = CydeRoMainService.blinkCurrent(CydeRoMainService.serviceState,
                        context) || shown;

                // nothing else shown: fall back to the dummy LED
                if (!shown && !CydeRoMainService.blinkCurrent(CydeRoMainService.getNotifications(), context)
                        && PrefsHelper.isDummyLedEnabled(context)
                        && !PrefsHelper.isScreenLocked(context))
                    BlinkActivity.showDummyLed(context);
            }
        }
    }
}
