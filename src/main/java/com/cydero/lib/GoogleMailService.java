/*
 * Handles mail-update intents that carry a "bundle" extra with an unread "count", but only when
 * notification-service mode is off. Each intent updates the stored count. A rise with Gmail
 * enabled blinks the Gmail colour, and a fall removes the Gmail entries. With 2 stored, a count of
 * 3 blinks, 1 clears, and 2 changes nothing.
 */
package com.cydero.lib;

import android.app.IntentService;
import android.content.Intent;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.service.CydeRoMainService;

import common.PrefsHelper;

public class GoogleMailService extends IntentService {

    static String updateNotificationAction = "com.android.mail.action.update_notification";

    public GoogleMailService() {
        super("GoogleMailService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getBundleExtra("bundle") != null) {
            if (!PrefsHelper.isNotificationServiceMode(this) && ("android.intent.action.PROVIDER_CHANGED".equals(intent.getAction()) || intent.getAction().equals(updateNotificationAction))) {
                int unread = intent.getBundleExtra("bundle").getInt("count", 0);
                if (unread > CydeRoMainService.gmailUnreadCount && BlinkActivity.isGmailEnabled(this)) {
                    BlinkActivity.blinkNotification(this, "com.google.android.gm", CydeRoMainActivity.getLedColor(this, "GMAIL_COLOR_KEY"), "GMAIL_COLOR_KEY");
                } else if (CydeRoMainService.gmailUnreadCount > unread) {
                    CydeRoMainService.removeNotifications(this, "com.google.android.gm", "GMAIL_COLOR_KEY");
                }
                CydeRoMainService.gmailUnreadCount = unread;
            }
        }
    }
}
