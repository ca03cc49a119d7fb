package common;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cydero.R;
import com.cydero.activity.CydeRoMainActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.LedEntry;
import x.AppHelper;

/**
 * What the older classes (notification listener, accessibility service, blink screen, repeat
 * receivers) need beyond x.AppHelper.
 */
public class PrefsHelper {

	private static final List<String> SMS_PACKAGES = Arrays.asList("com.android.mms", "com.android.messaging",
			"com.google.android.apps.messaging", "com.samsung.android.messaging", "com.sonyericsson.conversations",
			"com.textra", "com.p1.chompsms", "com.handcent.nextsms", "com.klinker.android.evolve_sms");

	private static final List<String> CALENDAR_PACKAGES = Arrays.asList("com.android.calendar",
			"com.google.android.calendar", "com.samsung.android.calendar", "com.htc.calendar");

	/**
	 * The packages with a branch of their own in the accessibility service, to the key they blink
	 * under.
	 */
	private static final Map<String, String> PACKAGE_MAP = new HashMap<>();

	static {
		for (Object[] source : CydeRoMainActivity.PREDEFINED) {
			if (source[2] != null && !PACKAGE_MAP.containsKey(source[2])) {
				PACKAGE_MAP.put((String) source[2], (String) source[0]);
			}
		}
		PACKAGE_MAP.put("org.kman.AquaMail.UnlockerMarket", "org.kman.AquaMail");
		PACKAGE_MAP.put("com.google.android.email", "com.android.email");
		PACKAGE_MAP.put("com.jb.gosms", "com.jb.gosms");
		for (String nitrodesk : new String[] { "com.nitrodesk.droid20.nitroid", "com.nitrodesk.nitroid",
				"com.nitrodesk.honey.nitroid", "com.nitrodesk.touchdownpro" }) {
			PACKAGE_MAP.put(nitrodesk, nitrodesk);
		}
	}

	/**
	 * The user has let the notification listener in.
	 */
	public static boolean isNotificationServiceMode(Context context) {
		return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
	}

	/**
	 * Drop notifications that carry two or more actions (ACTION_CHECK_KEY, off unless set).
	 */
	public static boolean isActionCheckEnabled(Context context) {
		return AppHelper.isPrefEnabled(context, "ACTION_CHECK_KEY");
	}

	public static boolean isKeyguardLocked(Context context) {
		return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	/**
	 * Custom content views of a plain Notification show before Android 7 only.
	 */
	public static boolean supportsCustomView() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}

	/**
	 * Where the blink screen puts its dot (LED_POSITION_KEY): DOWN, UP, CENTER, LEFT_TOP, RIGHT_TOP,
	 * LEFT_BOTTOM, RIGHT_BOTTOM or RANDOM.
	 */
	public static String getLedPosition(Context context) {
		return AppHelper.getPreferences(context).getString("LED_POSITION_KEY", "CENTER");
	}

	public static boolean isSmsId(String id) {
		return "SMS_COLOR_KEY".equals(id) || isSmsPackage(id);
	}

	public static boolean isSmsPackage(String packageName) {
		return SMS_PACKAGES.contains(packageName);
	}

	public static boolean isCalendarPackage(String packageName) {
		return CALENDAR_PACKAGES.contains(packageName);
	}

	public static Map<String, String> getPackageMap(Context context) {
		return PACKAGE_MAP;
	}

	/**
	 * The contact a messenger notification comes from, when its title (the sender) is a contact's
	 * name: "CONTACT$SPECIFIC#" + the contact's lookup key up to its first '.' or '/'. Else the
	 * package itself.
	 */
	public static String getRedirectPackage(Context context, Notification notification, CharSequence text, String packageName) {
		CharSequence sender = notification == null || notification.extras == null ? null
				: notification.extras.getCharSequence(Notification.EXTRA_TITLE);
		if (sender == null || sender.length() == 0) {
			return packageName;
		}
		try (Cursor contact = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.LOOKUP_KEY }, ContactsContract.Contacts.DISPLAY_NAME + " = ?",
				new String[] { sender.toString() }, null)) {
			if (contact != null && contact.moveToFirst()) {
				String lookupKey = contact.getString(0);
				for (char end : new char[] { '.', '/' }) {
					if (lookupKey.indexOf(end) > 0) {
						lookupKey = lookupKey.substring(0, lookupKey.indexOf(end));
					}
				}
				return "CONTACT$SPECIFIC#" + lookupKey;
			}
		} catch (RuntimeException e) {
			AppHelper.logIfDebugEnabled(context, "No contact lookup: " + e);
		}
		return packageName;
	}

	/**
	 * Fires the alarm delayMillis from now.
	 */
	public static void setAlarm(long delayMillis, AlarmManager alarmManager, PendingIntent pendingIntent) {
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
	}

	/**
	 * The next repeat of the sound after delayMillis; -1 cancels it.
	 */
	public static void setSoundTimer(Context context, long delayMillis) {
		setRepeatTimer(context, "com.cydero.lib.receiver.SoundRepeatingReceiver", delayMillis);
	}

	/**
	 * The next repeat of the vibration after delayMillis; -1 cancels it.
	 */
	public static void setVibrationTimer(Context context, long delayMillis) {
		setRepeatTimer(context, "com.cydero.lib.receiver.VibrationRepeatingReceiver", delayMillis);
	}

	private static void setRepeatTimer(Context context, String action, long delayMillis) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = repeatIntent(context, action);
		if (delayMillis < 0) {
			alarmManager.cancel(pendingIntent);
		} else {
			setAlarm(delayMillis, alarmManager, pendingIntent);
		}
	}

	/**
	 * The alarm of a repeat receiver, which names its own class as its action.
	 */
	private static PendingIntent repeatIntent(Context context, String action) {
		return PendingIntent.getBroadcast(context, 0, new Intent(action).setPackage(context.getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * The first LED of an empty list starts the colour cycle: LEDRepeatingReceiver shows the
	 * next LED each minute (the shortest repeat the alarm service keeps) until the list is empty.
	 */
	public static void rememberLed(Context context, LedEntry entry) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = repeatIntent(context, "com.cydero.lib.receiver.LEDRepeatingReceiver");
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LED_CYCLE_MILLIS,
				LED_CYCLE_MILLIS, pendingIntent);
		AppHelper.logIfDebugEnabled(context, "LED cycle started with " + entry);
	}

	private static final long LED_CYCLE_MILLIS = 60 * 1000L;

	/**
	 * The LED the cycle shows now, in the debug log.
	 */
	public static void recordEntry(Context context, LedEntry entry) {
		AppHelper.logIfDebugEnabled(context, "LED cycle shows " + entry);
	}

	/**
	 * The plain notifications need a small icon on Android 7 and later.
	 */
	public static void configureNotification(Notification notification) {
		if (notification.icon == 0) {
			notification.icon = R.drawable.ic_launcher_white;
		}
	}

	public static void configureBuilder(NotificationCompat.Builder builder) {
		builder.setSmallIcon(R.drawable.ic_launcher_white);
	}

	/**
	 * A reposted copy alerts no second time.
	 */
	public static void adjustNotification(Notification notification) {
		configureNotification(notification);
		notification.defaults = 0;
		notification.sound = null;
		notification.vibrate = null;
	}
}
