/*
 * Turns the system's posted and removed notification callbacks into LED blinks and clears, through
 * CydeRoService.blinkForNotification and CydeRoMainService.removeNotifications. Above KitKat, in
 * notification-service mode with the screen LED off, notifications from other apps that request
 * the LED are cancelled and reposted under this app with LED settings cleared. Their packages are
 * remembered so the removal callbacks that follow are ignored. A notification from a phone package
 * is held back instead, until repostPending is called. The most recently connected instance is
 * available through getInstance.
 */
package com.cydero.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.cydero.activity.BlinkActivity;
import com.cydero.service.CydeRoMainService;
import com.cydero.service.CydeRoService;

import java.util.HashSet;
import java.util.Set;

import com.cydero.R;
import common.PrefsHelper;
import x.AppHelper;

public class CydeRoNotificationService extends NotificationListenerService {
    /**
     * Set in onListenerConnected; null until the system connects a listener.
     */
    private static CydeRoNotificationService instance = null;

    /**
     * Packages whose notifications were reposted; entries are never removed, so they stay for this
     * instance's lifetime.
     */
    private Set<String> manualRemovePackages = new HashSet<>();

    @Override
    public void onListenerConnected() {
        instance = this;
        super.onListenerConnected();
    }

    public static CydeRoNotificationService getInstance() {
        return instance;
    }

    /**
     * The last phone-package notification held back; repostPending reposts it but keeps the
     * reference, so a later call reposts it again.
     */
    private StatusBarNotification pendingNotification;

    /**
     * Does nothing until onNotificationPosted has held back a phone-package notification.
     */
    public void repostPending() {
        if (pendingNotification != null) {
            repostNotification(pendingNotification, pendingNotification.getPackageName());
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn != null) {
            String pn = sbn.getPackageName();
            // Only notifications from other packages are logged here, so this app's own reposts do
            // not add to the log.
            if (!AppHelper.isEqual(pn, getPackageName())) {
                AppHelper.logIfDebugEnabled(this, "Notification onNotificationPosted: " + sbn);
            }
            try {
                boolean isLollipop = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT;
                // manual removal of notifications with LED lights on Lollipop and later
                if (isLollipop && PrefsHelper.isNotificationServiceMode(this) && (sbn.getNotification().flags & Notification.FLAG_SHOW_LIGHTS) > 0 && !AppHelper.isEqual(pn, getPackageName())) {
                    // The repost path is taken only with the screen LED off; otherwise the
                    // notification goes straight to blinkForNotification below.
                    if (!AppHelper.isScreenLedEnabled(this)) {
                        manualRemovePackages.add(pn);
                        AppHelper.logIfDebugEnabled(this, "Manual REMOVE " + pn);
                        if (AppHelper.isPhonePackage(sbn.getPackageName(), this)) {
                            pendingNotification = sbn;
                            return;
                        }

                        repostNotification(sbn, pn);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.logIfDebugEnabled(this, e.getLocalizedMessage());
            }
            // Reached when the notification was not reposted or held back, including after an
            // exception in the repost check.
            CydeRoService.blinkForNotification(sbn.getNotification(), sbn.getNotification().tickerText, this, pn, sbn.getId());
        }
    }

    /**
     * The original is cancelled by key first, and CydeRoMainService entries for the package are
     * cleared. A clone is then made with its ongoing, no-clear, lights and foreground flags
     * cleared, auto-cancel set and LED fields zeroed. The clone is posted under the package name
     * as tag with the original id, then blinked.
     */
    private void repostNotification(StatusBarNotification sbn, String pn) {
        NotificationManager mNoti = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        cancelNotification(sbn.getKey());
        mNoti.cancel(10052009);
        CydeRoMainService.removeNotifications(this, pn);
        Notification n = sbn.getNotification().clone();
        n.flags = n.flags & ~Notification.FLAG_ONGOING_EVENT;
        n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
        n.flags = n.flags & ~Notification.FLAG_NO_CLEAR;
        n.flags = n.flags & ~Notification.FLAG_SHOW_LIGHTS;
        n.flags = n.flags & ~Notification.FLAG_FOREGROUND_SERVICE;

        // make sure there are no stupid default LED values

        n.ledARGB = 0;
        n.ledOnMS = 0;
        n.ledOffMS = 0;

        // The icon resource name replaces dots with underscores, so com.whatsapp looks for
        // app_icon_com_whatsapp; when that is missing, the news icon is used.
        int id = getResources().getIdentifier("app_icon_" + pn.replace(".", "_"), "drawable", getPackageName());
        if (id > 0) {
            n.icon = id;
        } else {
            n.icon = R.drawable.ic_action_news_white;
        }

        PrefsHelper.adjustNotification(n);

        mNoti.notify(pn, sbn.getId(), n);
        CydeRoService.blinkForNotification(n, sbn.getNotification().tickerText, this, pn, sbn.getId());
    }

    /**
     * Removals from this app's own packages are ignored. So are removals from remembered repost
     * packages, unless SCREEN_ON is enabled with no BlinkActivity instance. Removals from a phone
     * package during a call are skipped, as are AquaMail notifications without actions. Otherwise
     * related keys are cleared in groups, and the package's own entries are always removed last.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn != null && !AppHelper.isOneOf(sbn.getPackageName(), new String[]{"com.cydero", "com.cydero.pro", "com.cydero.amazon", "com.cydero.amazon.pro"})) {
            boolean screenOnKeyguardOff = BlinkActivity.instance == null && AppHelper.isPrefEnabled(this, "SCREEN_ON");
            boolean isLollipop = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT;
            boolean ignoreManualRemoveLollipop = isLollipop && manualRemovePackages.contains(sbn.getPackageName()) && !screenOnKeyguardOff;
            if (!ignoreManualRemoveLollipop) {
                if (AppHelper.isPhonePackage(sbn.getPackageName(), this) && CydeRoMainService.inCall) {
                    AppHelper.logIfDebugEnabled(this, "Has current call, ignored onNotificationRemoved: " + sbn.getPackageName());
                    return;
                }
                if (AppHelper.isEqual(sbn.getPackageName(), "org.kman.AquaMail") && sbn.getNotification() != null && sbn.getNotification().actions == null) {
                    AppHelper.logIfDebugEnabled(this, "Ignore Aquamail package in onNotificationRemoved because automatic removed notification!");
                    return;
                }

                // Gmail and its colour key are cleared together, so removing either one clears LED
                // entries stored under both prefixes.
                if (AppHelper.isOneOf(sbn.getPackageName(), new String[]{"com.google.android.gm", "GMAIL_COLOR_KEY"})) {
                    CydeRoMainService.removeNotifications(this, "com.google.android.gm", "GMAIL_COLOR_KEY");
                }
                if (AppHelper.isOneOf(sbn.getPackageName(), new String[]{"com.google.android.email", "com.android.email"})) {
                    CydeRoMainService.removeNotifications(this, "com.google.android.email", "com.android.email");
                }

                if (AppHelper.isOneOf(sbn.getPackageName(), new String[]{"com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.skype.raider", "com.whatsapp", "org.telegram.messenger"})) {
                    CydeRoMainService.removeNotifications(this, new String[]{sbn.getPackageName()});
                }

                if (AppHelper.isOneOf(sbn.getPackageName(), new String[]{"com.google.android.talk", "GOOGLE_TALK_COLOR_KEY"})) {
                    CydeRoMainService.removeNotifications(this, "com.google.android.talk", "GOOGLE_TALK_COLOR_KEY");
                }
                CydeRoMainService.removeNotifications(this, new String[]{sbn.getPackageName()});
            }
        }
    }
}
