/*
 * Listens to accessibility events and turns posted notifications into LED blinks. A window-state
 * change from the system UI with one of three window class names counts as the notification shade
 * being pulled down, and it stops blinking when the SCREEN_ON preference is on. An event whose
 * class name is Notification hands its parcelable Notification and text to blinkForNotification.
 * That method stores the message with its color and then walks an ordered chain of package checks,
 * where the first match picks the preference, color key and blink tag. Messenger branches split
 * group messages from direct ones by a marker in the text, and direct ones try blinkForRedirect
 * before using the app's own color.
 */
package com.cydero.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.database.AppMessagesDatabase;

import java.lang.reflect.Field;

import util.AmazonDetector;
import app.core.PrefKeys;
import util.CollectionUtil;
import common.PrefsHelper;
import x.AppHelper;

public class CydeRoService extends AccessibilityService {

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onInterrupt() {
		
	}
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// The package name is cast straight to String, so a package name of another CharSequence
		// type would throw here.
		if (event != null && event.getPackageName() != null) {
			String packageName = (String) event.getPackageName();
			if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
					&& event.getPackageName().equals("com.android.systemui")
					&& (event.getClassName().equals("com.android.systemui.statusbar.phone.PhoneStatusBar$ExpandedDialog")
						|| event.getClassName().equals("android.widget.FrameLayout")
						|| event.getClassName().equals("com.android.systemui.statusbar.StatusBarService$ExpandedDialog"))) {
				if (AppHelper.isPrefEnabled(this, "SCREEN_ON")) {
					BlinkActivity.stopBlinking(this,
							"onAccessibilityEvent - type: " + event.getEventType() + " class: " + event.getClassName());
					AppHelper.logIfDebugEnabled(this, "Notification bar pull down, clear all notifications");
				}
			}
			
			if (AppHelper.isEqual(Notification.class.getName(), event.getClassName())) {
				final Notification notification = (Notification) event.getParcelableData();
				// The text is the toString of the event's text list, so an event with no text
				// gives "[]". The first messenger branch filters on that value.
				CharSequence text = event.getText().toString();
				CydeRoService.blinkForNotification(notification, text, this, packageName, -1);
			}
		}
	}
	
	/**
	 * Notifications posted by this app itself are skipped entirely. Every other one is stored with
	 * its color before any preference check, so it is recorded even when no branch blinks. The
	 * else-if chain is ordered and only the first matching branch runs. A package that passes the
	 * generic per-package check therefore never reaches the named branches below.
	 */
	public static void blinkForNotification(Notification notification, CharSequence text, Context context,
		String packageName, int notificationId) {
		if (!AppHelper.isEqual(packageName, context.getPackageName())) {
			AppMessagesDatabase.store(context, packageName, text, CydeRoMainActivity.getLedColor(context, PrefKeys.colorKey(packageName)));
			if (AppHelper.shouldShowBlinkActivity(context) && AmazonDetector.isAmazonDevice(context)) {
				BlinkActivity.showDummyLed(context);
			}
			// The generic branch needs the package's own enabled key and no entry in the package
			// map. It leaves out the package handled by the last branch, so that package falls
			// through to the stricter check at the end, which requires text and tries a redirect
			// first.
			if (AppHelper.isPrefEnabled(context, PrefKeys.enabledKey(packageName)) && !PrefsHelper.getPackageMap(context).containsKey(packageName)
					&& !packageName.equals("org.thoughtcrime.securesms")) {
				BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context, PrefKeys
						.colorKey(packageName)), packageName);
			} else if (packageName.equals("com.facebook.katana") && AppHelper.isPrefEnabled(context, "FACEBOOK_ENABLED")) {
				BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context,
					"com.facebook.katana"), "com.facebook.katana");
			} else if (packageName.equals("com.google.android.talk") && AppHelper.isPrefEnabled(context, "GOOGLE_TALK_ENABLED")) {
				// The color key is passed in place of the package name, so the blink is tagged by
				// that key.
				BlinkActivity.blinkNotification(context, "GOOGLE_TALK_COLOR_KEY", CydeRoMainActivity.getLedColor(context, "GOOGLE_TALK_COLOR_KEY"), "GOOGLE_TALK_COLOR_KEY");
			} else if (packageName.contains("socialnetworkoverview") && AppHelper.isPrefEnabled(context, "SNOVIEW_ENABLED")) {
				BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context, "socialnetworkoverview"), "socialnetworkoverview");
			} else if (packageName.equals("com.facebook.orca") && AppHelper.isPrefEnabled(context, "FB_MESSENGER_ENABLED")) {
				BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context, "com.facebook.orca"), "com.facebook.orca");
			} else if ((packageName.equals("org.kman.AquaMail") || packageName.equals("org.kman.AquaMail.UnlockerMarket"))
					&& AppHelper.isPrefEnabled(context, "org.kman.AquaMail_enabled")
					&& !CollectionUtil.isNullOrEmpty(notification.tickerText)) {
				BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context, "org.kman.AquaMail"), "org.kman.AquaMail");
			} else if (packageName.equals("com.fsck.k9")
					&& AppHelper.isPrefEnabled(context, "com.fsck.k9_enabled")
					&& !CollectionUtil.isNullOrEmpty(notification.tickerText)) {
				BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context, "com.fsck.k9"), "com.fsck.k9");
			} else if (
					(packageName.equals("com.android.email") || packageName.equals("com.google.android.email"))
							&& AppHelper.isPrefEnabled(context, "com.android.email_enabled")) {
				BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context, "com.android.email"), "com.android.email");
			} else if (packageName.equals("com.google.android.gm") && AppHelper.isPrefEnabled(context, "GMAIL_ENABLED")) {
				BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context, "GMAIL_COLOR_KEY"), "GMAIL_COLOR_KEY");
			} else if (AppHelper.isPrefEnabled(context, "SMS_ENABLED") && PrefsHelper.isSmsPackage(packageName)) {
				BlinkActivity.blinkNotification(context, "SMS_COLOR_KEY", CydeRoMainActivity.getLedColor(context, "SMS_COLOR_KEY"), "SMS_COLOR_KEY");
			} else if (AppHelper.isPrefEnabled(context, "SMS_ENABLED") && packageName.equals("com.jb.gosms")) {
				// Uses the LED color that the notification itself requests, not a stored color.
				BlinkActivity.blinkNotification(context, packageName, notification.ledARGB, packageName);
			} else if (AppHelper.isPrefEnabled(context, "CALENDAR_ENABLED") && PrefsHelper.isCalendarPackage(packageName)) {
				BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context, "CALENDAR"), "CALENDAR");
			} else if (
					(packageName.equals("com.nitrodesk.droid20.nitroid")
							|| packageName.equals("com.nitrodesk.nitroid")
							|| packageName.equals("com.nitrodesk.honey.nitroid")
							|| packageName.equals("com.nitrodesk.touchdownpro")
					) && AppHelper.isPrefEnabled(context, "nitrodesk_enabled")) {
				BlinkActivity.blinkNotification(context, packageName, notification.ledARGB, packageName);
			} else if (packageName.startsWith("com.whatsapp")) {
				if (!CollectionUtil.isNullOrEmpty(text)
						&& !text.equals("[]")
						) {
					// On API level 14 and above, when the action check is on, the hidden "actions"
					// field is read by reflection. A notification with two or more actions, or any
					// exception while reading the field, returns with no blink. The message was
					// already stored above.
					if (PrefsHelper.isActionCheckEnabled(context) && Build.VERSION.SDK_INT >= 14) {
						// Notifications carrying two or more actions are ignored
						try {
							Field privateField = notification.getClass().getDeclaredField("actions");
							if (privateField != null) {

								if (!privateField.isAccessible()) {
									privateField.setAccessible(true);
								}
								Object actionArray[] = (Object[]) privateField.get(notification);
								if (actionArray != null) {
									if (actionArray.length >= 2) {
										return;
									}
								}
							}
						} catch (Exception e) {
							return;
						}
					}
					// A text such as "sender @ group: hello" counts as a group message. Group
					// messages never try a redirect and blink only if the groups preference is on.
					boolean groupMessage = text.toString().contains(" @ ");
					if (groupMessage && AppHelper.isPrefEnabled(context, "WHATSAPP_GROUPS_ENABLED")) {
						BlinkActivity.blinkNotification(context, "com.whatsapp.groups", CydeRoMainActivity.getLedColor(context, "com.whatsapp.groups"), "com.whatsapp.groups");
					}
					// A direct message blinks with the app's own color only when blinkForRedirect
					// did not already blink for it. If neither preference is on, nothing blinks.
					if (!groupMessage && !blinkForRedirect(context, notification, text, packageName) && AppHelper.isPrefEnabled(context, "WHATSAPP_ENABLED")) {
						BlinkActivity.blinkNotification(context, "com.whatsapp", CydeRoMainActivity.getLedColor(context, "com.whatsapp"), "com.whatsapp");
					}
				}
			} else if (packageName.equals("ch.threema.app")) {
				if (!CollectionUtil.isNullOrEmpty(text)) {
					// In this app a group message is marked by ": ~" instead of " @ ".
					boolean groupMessage = text.toString().contains(": ~");
					if (groupMessage && AppHelper.isPrefEnabled(context, "THREEMA_GROUPS_ENABLED")) {
						BlinkActivity.blinkNotification(context, "ch.threema.app.groups", CydeRoMainActivity.getLedColor(context, "ch.threema.app.groups"), "ch.threema.app.groups");
					}
					if (!groupMessage && !blinkForRedirect(context, notification, text, packageName) && AppHelper.isPrefEnabled(context, "THREEMA_ENABLED")) {
						BlinkActivity.blinkNotification(context, "ch.threema.app", CydeRoMainActivity.getLedColor(context, "ch.threema.app"), "ch.threema.app");
					}
				}
			} else if (packageName.equals("org.telegram.messenger")) {
				if (!CollectionUtil.isNullOrEmpty(text)) {
					boolean groupMessage = text.toString().contains(" @ ");
					if (groupMessage && AppHelper.isPrefEnabled(context, "TELEGRAM_GROUPS_ENABLED")) {
						BlinkActivity.blinkNotification(context, "org.telegram.messenger.groups", CydeRoMainActivity.getLedColor(context,
							"org.telegram.messenger.groups"), "org.telegram.messenger.groups");
					}
					if (!groupMessage && !blinkForRedirect(context, notification, text, packageName) && AppHelper
							.isPrefEnabled(context, "TELEGRAM_ENABLED")) {
						BlinkActivity.blinkNotification(context, "org.telegram.messenger", CydeRoMainActivity.getLedColor(context,
							"org.telegram.messenger"), "org.telegram.messenger");
					}
				}
			} else if (
					packageName.equals("org.thoughtcrime.securesms") && !CollectionUtil.isNullOrEmpty(text) && !blinkForRedirect(context, notification, text, packageName)
							&& AppHelper.isPrefEnabled(context, PrefKeys.enabledKey(packageName))
					) {
				BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context, PrefKeys.colorKey(packageName))
					, packageName);
			}

		}
	}
	
	/**
	 * Asks PrefsHelper which package the notification should count as. If that package's enabled
	 * key is set, it blinks with that package's color and tag and returns true, so the caller
	 * skips its fallback blink. It returns false without blinking otherwise.
	 */
	private static boolean blinkForRedirect(Context context, Notification notification, CharSequence text, String packageName) {
		packageName = PrefsHelper.getRedirectPackage(context, notification, text, packageName);
		if (AppHelper.isPrefEnabled(context, PrefKeys.enabledKey(packageName))) {
			BlinkActivity.blinkNotification(context, packageName, CydeRoMainActivity.getLedColor(context, PrefKeys
				.colorKey(packageName)), packageName);
			return true;
		}
		return false;
	}
	

	/**
	 * The screen LED has stopped drawing. This service shows no window of its own for it, so
	 * nothing is left to close.
	 */
	public static void stopAodScreen(Context context) {
		AppHelper.logIfDebugEnabled(context, "AOD screen stopped");
	}
}
