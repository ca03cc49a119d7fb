/*
 * Keeps a process-wide list of LED entries, guarded by a lock, plus a current index that callers
 * use to pick the colour to show, and draws colour dots and app icons into a shared bitmap cache.
 * As a started service it registers receivers for screen, SMS, battery, user-present and
 * mail-update broadcasts. It listens for telephony service-state changes to raise or clear the two
 * signal entries, and it can use the proximity sensor to set nearObject. It also plays
 * notification sounds through short-lived MediaPlayers, finds the newest unseen missed call in the
 * call log, and builds the ongoing notification used in foreground mode. onCreate migrates
 * preferences, then registers listeners and receivers, and onDestroy removes those registrations.
 */
package com.cydero.lib;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import androidx.core.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.cydero.lib.activity.BlinkActivity;
import com.cydero.lib.activity.CydeRoRootActivity;
import com.cydero.lib.receiver.BatteryReceiver;
import com.cydero.lib.receiver.GoogleMailReceiver;
import com.cydero.lib.receiver.SMSReceiver;
import com.cydero.lib.receiver.ScreenReceiver;
import com.cydero.lib.receiver.UserPresentReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import common.AppEntry;
import common.AppResources;
import common.CallInfo;
import common.CollectionUtil;
import common.LedEntry;
import common.PermissionUtil;
import common.PrefsHelper;

/**
 * The service is itself the SensorEventListener, so registerProximitySensor registers this and
 * resetProximity unregisters it.
 */
public class CydeRoMainService extends Service implements SensorEventListener {

    /**
     * Each receiver is one static instance, so the objects registered in registerReceivers are the
     * same ones passed to unregisterReceivers.
     */
    public static final BatteryReceiver batteryReceiver = new BatteryReceiver();
    private static final ScreenReceiver screenReceiver = new ScreenReceiver();
    private static final SMSReceiver smsReceiver = new SMSReceiver();
    private static final GoogleMailReceiver googleMailReceiver = new GoogleMailReceiver();
    private static final UserPresentReceiver userPresentReceiver = new UserPresentReceiver();
    /**
     * Written by onSensorChanged and cleared by resetProximity; volatile so readers on other
     * threads see the latest reading.
     */
    public static volatile boolean nearObject = false;
    public static volatile boolean proximityFlag = false;
    public static volatile boolean pendingBlink = false;

    /**
     * Every read and write in this class synchronizes on this list object; getNotifications
     * returns a copy, so callers can iterate without holding the lock.
     */
    private static volatile List<LedEntry> notifications = new ArrayList<LedEntry>();
    /**
     * Position in the notification list of the entry being shown; getCurrent puts it back to 0
     * once it reaches past the end, so index 3 with two entries yields entry 0.
     */
    public static volatile int currentIndex = 0;
    /**
     * Keys are strings built fresh for each lookup, so the WeakHashMap may drop an entry after any
     * garbage collection; both lookup methods rebuild the bitmap on a miss.
     */
    public static final Map<String, Bitmap> iconCache = new WeakHashMap<String, Bitmap>();
    public static volatile int signalCount = 0;
    public static volatile int pendingCount = 0;
    public static volatile int gmailUnreadCount = 0;
    public static volatile boolean screenIsOn = false;

    public static volatile boolean callActive = false;
    /**
     * Last value of ServiceState.getState() recorded by SignalStateListener.
     */
    public static volatile int serviceState = 0;

    private PhoneStateListener phoneStateListener;

    /**
     * Returns null for a null or empty list; otherwise it first wraps an out-of-range currentIndex
     * to 0, which writes the shared field, then returns that entry.
     */
    public static LedEntry getCurrent(List<LedEntry> all) {
        if (CollectionUtil.isEmpty(all)) {
            return null;
        }
        if (currentIndex >= all.size()) {
            currentIndex = 0;
        }
        return all.get(currentIndex);
    }

    /**
     * A scale of 0 means 0.75. The bitmap is 25dp times the scale on each side, and the dot is
     * centred at 15dp times the scale with an 8dp radius, so it reaches 23dp and fits inside. For
     * example, if dpToPx gives 50 for 25dp and the scale is 0, the bitmap is (int)(50*0.75) = 37
     * px square.
     */
    public static Bitmap createColorDot(int color, float scale, Context context, boolean useBorder) {
        double scaleVal = scale;
        if (scale == 0) {
            scaleVal = 0.75;
        }
        // The key uses the effective scale, so scale 0 and 0.75 share one entry; white at the
        // default scale is keyed "-1_0.75".
        Bitmap icon = iconCache.get("" + color + "_" + scaleVal);
        if (icon == null) {
            icon = Bitmap.createBitmap((int) (CollectionUtil.dpToPx(context, 25) * scaleVal), (int) (CollectionUtil.dpToPx(context, 25) * scaleVal), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            Canvas canvas = new Canvas(icon);
            // The 9dp light-grey circle is drawn first, so the 8dp dot covers it and leaves a 1dp
            // ring. This happens only for white with a border requested and the light-theme
            // preference on.
            if (useBorder && color == Color.WHITE && PrefsHelper.getBoolean(context, "CYDERO_LIGHT_THEME_KEY", false)) {
                Paint borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(Color.LTGRAY);
                canvas.drawCircle((int) (CollectionUtil.dpToPx(context, 15) * scaleVal),
                        (int) (CollectionUtil.dpToPx(context, 15) * scaleVal),
                        (int) (CollectionUtil.dpToPx(context, 9) * scaleVal),
                        borderPaint);
            }

            canvas.drawCircle((int) (CollectionUtil.dpToPx(context, 15) * scaleVal),
                    (int) (CollectionUtil.dpToPx(context, 15) * scaleVal),
                    (int) (CollectionUtil.dpToPx(context, 8) * scaleVal),
                    paint);

            iconCache.put("" + color + "_" + scaleVal, icon);
        }

        return icon;

    }

    /**
     * Returns null for a null name, an unknown package, or any exception while loading. Otherwise
     * it picks a drawable source: a contact icon for keys containing CONTACT$SPECIFIC, a resource
     * from systemAppIcons, or the installed app's icon. It then draws it into a square 25dp times
     * the scale on each side and caches it.
     */
    public static Bitmap loadAppIcon(String packageName, float scale, Context context) {
        Integer sysApp;
        if (packageName != null) {
            // startsWith guarantees the prefix sits at index 0, so this keeps exactly the text
            // after the prefix.
            if (packageName.startsWith("#GENERIC#_APP_COLOR_KEY_")) {
                packageName = packageName.substring((packageName.indexOf("#GENERIC#_APP_COLOR_KEY_") + "#GENERIC#_APP_COLOR_KEY_".length()));
            }
            // Unlike createColorDot, the key uses the raw float, so "com.whatsapp" at scale 1 is
            // cached as "com.whatsapp1.0", and scale 0 and 0.75 get separate entries.
            Bitmap bm = iconCache.get(packageName + scale);
            if (bm != null) {
                return bm;
            }
            try {
                Drawable dr;
                if (packageName.contains("CONTACT$SPECIFIC")) {
                    // The first '#'-separated part and the key that extractContactKey derives from
                    // the parts identify which contact icon to load.
                    List<String> contact = CollectionUtil.split(packageName, '#', true, true);
                    dr = PrefsHelper.loadContactIcon(context, contact.get(0), PrefsHelper.extractContactKey(contact));
                } else if ((sysApp = PrefsHelper.systemAppIcons.get(packageName)) != null) {
                    dr = context.getResources().getDrawable(sysApp.intValue());
                } else {
                    ApplicationInfo app = findApplicationInfo(packageName, context.getApplicationContext().getPackageManager());
                    if (app == null) {
                        return null;
                    }
                    dr = app.loadIcon(context.getPackageManager());
                }
                // The zero-scale default is applied only after the cache lookup, so the cache key
                // still holds the raw scale.
                double scaleVal = scale;
                if (scale == 0) {
                    scaleVal = 0.75;
                }

                Bitmap icon = Bitmap.createBitmap((int) (CollectionUtil.dpToPx(context, 25) * scaleVal), (int) (CollectionUtil.dpToPx(context, 25) * scaleVal), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(icon);
                dr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                dr.draw(canvas);
                iconCache.put(packageName + scale, icon);
                return icon;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Cuts the name at its first '#', so "com.whatsapp#123" becomes "com.whatsapp". If aliases
     * exist, each is tried in order and the first installed one wins, with null when none is
     * installed. Otherwise the PackageManager lookup is made directly and its exception reaches
     * the caller, where loadAppIcon catches it.
     */
    public static ApplicationInfo findApplicationInfo(String packageName, PackageManager manager) throws Exception {
        if (packageName.contains("#")) {
            packageName = packageName.substring(0, packageName.indexOf("#"));
        }
        List<String> packageNames = PrefsHelper.packageAliases.get(packageName);
        if (!CollectionUtil.isEmpty(packageNames)) {
            for (String pnAmazon : packageNames) {
                try {
                    return manager.getApplicationInfo(pnAmazon, 0);
                } catch (Exception e) {
                }
            }
        } else {
            return manager.getApplicationInfo(packageName, 0);
        }
        return null;
    }

    /**
     * Removes every entry whose key starts with any given prefix, so "com.google.android.gm" also
     * removes keys that extend it. Null or empty input does nothing. After a removal it shows the
     * current entry again, or stops blinking when none is left.
     */
    public static void removeNotifications(Context context, final String... packageNames) {
        if (CollectionUtil.isEmpty(packageNames)) {
            return;
        }
        // With SCREEN_ON enabled and no BlinkActivity instance, blinking is stopped before any
        // matching happens, even if nothing ends up removed.
        boolean screenOnKeyguardOff = BlinkActivity.instance == null && PrefsHelper.isEnabled(context, "SCREEN_ON");
        if (screenOnKeyguardOff) {
            BlinkActivity.stopAndClear(context, "removeNotifications - ALL: " + CollectionUtil.join(packageNames, ",", ""));
        }
        boolean found = false;
        synchronized (notifications) {
            for (Iterator<LedEntry> iterator = notifications.iterator(); iterator.hasNext(); ) {
                LedEntry e = iterator.next();
                for (String n : packageNames) {
                    // The break stops checking further prefixes once this entry has been removed;
                    // a second iterator.remove() on the same element would throw
                    // IllegalStateException.
                    if (e.key.startsWith(n)) {
                        iterator.remove();
                        PrefsHelper.log(context, "onNotificationRemoved: " + e.key);
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                // This runs while the lock is held because getCurrent may reset currentIndex
                // against the list just changed.
                if (!blinkCurrent(notifications, context)) {
                    BlinkActivity.stopAndClear(context, "removeNotifications - ALL - no outstanding notifiations!");
                }
            }
        }
    }

    public static List<LedEntry> getNotifications() {
        synchronized (notifications) {
            List<LedEntry> result = new ArrayList<LedEntry>(notifications);
            return result;
        }
    }

    public static void clearNotifications() {
        synchronized (notifications) {
            notifications.clear();
        }
    }

    public static void addNotification(LedEntry entry) {
        if (entry != null) {
            synchronized (notifications) {
                notifications.add(entry);
            }
        }
    }

    /**
     * Shows the entry at currentIndex through BlinkActivity.showLed, using its key as both key and
     * tag; returns false when the list is null or empty.
     */
    public static boolean blinkCurrent(List<LedEntry> all, Context context) {
        LedEntry entry = getCurrent(all);

        if (entry != null) {
            BlinkActivity.showLed(context, entry.key, entry.color, entry.key);
            return true;
        }
        return false;
    }

    /**
     * Holds each player from playSound until completionListener removes and releases it, or until
     * stopSounds clears the list.
     */
    private static final List<MediaPlayer> mediaPlayers = new ArrayList<MediaPlayer>();

    /**
     * Playback starts only here, because playSound prepares asynchronously.
     */
    private static final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != null) {
                mp.start();
            }
        }
    };

    private static final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != null) {
                mediaPlayers.remove(mp);
                mp.release();
            }
        }
    };

    /**
     * A null or empty sound is ignored. The string is parsed as a Uri and played once on the
     * notification stream. If setup fails, the player is taken out of the list and released at
     * once.
     */
    public static void playSound(Context context, String sound) {
        if (!CollectionUtil.isEmpty(sound)) {
            MediaPlayer p = new MediaPlayer();
            try {
                mediaPlayers.add(p);
                p.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                p.setOnPreparedListener(preparedListener);
                p.setOnCompletionListener(completionListener);
                p.setLooping(false);
                p.setDataSource(context, Uri.parse(sound));
                p.prepareAsync();

            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayers.remove(p);
                p.release();
            }
        }
    }

    /**
     * Stops and releases only the players that are currently playing, then clears the whole list.
     */
    public static synchronized void stopSounds() {
        for (MediaPlayer player : mediaPlayers) {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        }
        mediaPlayers.clear();
    }

    @Override
    public void onCreate() {
        migratePreferences();
        phoneStateListener = new SignalStateListener();
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only LISTEN_SERVICE_STATE is requested, so the listener gets service-state callbacks
        // only, and no signal-strength readings.
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        registerReceivers();
        registerProximitySensor();
    }

    /**
     * The flag is written before the loop runs, so the copy runs at most once. Each app entry gets
     * the global night-mode start (default 0), the global end (default 60*60*1000*6 = 21,600,000
     * ms, six hours) and the global on/off state. A default reset colour is stored only when no
     * value exists yet.
     */
    private void migratePreferences() {
        if (!PrefsHelper.getBoolean(this, "NIGHT_MODE_MIGRATED#1", false)) {
            PrefsHelper.put(this, "NIGHT_MODE_MIGRATED#1", true);

            for (AppEntry base : PrefsHelper.appEntries) {
                PrefsHelper.setNightModeStart(base.key, this, PrefsHelper.getLong(this, "updateNightModeStart", 0l));
                PrefsHelper.setNightModeEnd(base.key, this, PrefsHelper.getLong(this, "updateNightModeEnd", 60 * 60 * 1000 * 6l));
                PrefsHelper.put(this, base.key, PrefsHelper.isEnabled(this, "updateNightMode"));
            }
        }

        if (!PrefsHelper.getPrefs(this).contains("RESET_LED_COLOR_KEY")) {
            PrefsHelper.put(this, "RESET_LED_COLOR_KEY", PrefsHelper.getDefaultResetColor());
        }
    }

    /**
     * The sensor is registered only when both the pocket-mode and screen-LED preferences are true.
     * Any exception is printed and ignored, so onCreate still completes.
     */
    private void registerProximitySensor() {
        if (PrefsHelper.getBoolean(this, "IS_POCKET_MODE_ENABLED_KEY", false)) {
            if (PrefsHelper.getBoolean(this, "USE_SCREEN_LED_KEY", false)) {
                try {
                    SensorManager mSensorManager;
                    Sensor mSensor;
                    mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
                    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                    mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must stay in step with unregisterReceivers, which unregisters exactly these five receivers.
     */
    void registerReceivers() {
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);

        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        registerReceiver(googleMailReceiver, new IntentFilter("com.android.mail.action.update_notification"));
    }

    void unregisterReceivers() {
        unregisterReceiver(screenReceiver);
        unregisterReceiver(smsReceiver);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(userPresentReceiver);
        unregisterReceiver(googleMailReceiver);
    }

    /**
     * The value passed is a ServiceState state, where 0 is STATE_IN_SERVICE. NO_PHONE_SIGNAL is
     * cleared while in service and shown for any other state; PHONE_SIGNAL works the other way
     * round. Returns true when an LED was shown. For example, state 1 with both enabled shows
     * NO_PHONE_SIGNAL, removes PHONE_SIGNAL and returns true.
     */
    public static boolean onSignalChanged(int signalStrength, Context context) {
        boolean result = false;
        if (PrefsHelper.isEnabled(context, "NO_PHONE_SIGNAL_ENABLED")) {
            if (signalStrength == 0) {
                removeNotifications(context, new String[]{"NO_PHONE_SIGNAL"});
                result = false;
            } else {
                BlinkActivity.showLed(context, "NO_PHONE_SIGNAL", CydeRoRootActivity.getSavedColor(context, "NO_PHONE_SIGNAL"), "NO_PHONE_SIGNAL");
                PrefsHelper.log(context, "No Signal: " + signalStrength);
                result = true;
            }
        }
        if (PrefsHelper.isEnabled(context, "PHONE_SIGNAL_ENABLED")) {
            if (signalStrength == 0) {
                BlinkActivity.showLed(context, "PHONE_SIGNAL", CydeRoRootActivity.getSavedColor(context, "PHONE_SIGNAL"), "PHONE_SIGNAL");
                PrefsHelper.log(context, "Has Signal: " + signalStrength);
                result = true;
            } else {
                removeNotifications(context, new String[]{"PHONE_SIGNAL"});
            }
        }
        return result;
    }

    /**
     * Inner class so the callback can reach the service's getApplicationContext; it stores the
     * state before passing it to onSignalChanged.
     */
    class SignalStateListener extends PhoneStateListener {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            CydeRoMainService.serviceState = serviceState.getState();
            onSignalChanged(serviceState.getState(), getApplicationContext());
            super.onServiceStateChanged(serviceState);
        }
    }

    /**
     * Undoes each registration made in onCreate; resetProximity unregisters this listener from
     * every sensor, whether or not pocket mode registered it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        resetProximity();
    }

    private void resetProximity() {
        nearObject = false;
        SensorManager mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.unregisterListener(this);
    }

    /**
     * Returns null without READ_CALL_LOG, before the call log is queried.
     */
    public static CallInfo getMissedCallInfo(Context context) {
        if (!PermissionUtil.hasPermission(context, "android.permission.READ_CALL_LOG")) {
            return null;
        }
        return queryMissedCall(context);
    }

    /**
     * Counts missed calls still flagged NEW, newest first, and stores that count on every call. A
     * call is returned only when the count rose: with 1 stored and 2 found, the newest number and
     * its contact key come back; a second run that finds 2 returns null. A drop, for example to 0,
     * lowers the stored count so the next missed call counts as new.
     */
    public static CallInfo queryMissedCall(Context context) {
        Cursor cursor = null;
        String[] queryProjection;
        queryProjection = new String[]{
                CallLog.Calls._ID,
                CallLog.Calls.NEW,
                CallLog.Calls.DATE,
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
        };
        String selection = CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE), "1"};

        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, queryProjection, selection, selectionArgs, CallLog.Calls.DATE + " DESC");
            // A null cursor counts as zero missed calls, which still overwrites the stored count.
            int count = cursor == null ? 0 : cursor.getCount();

            boolean newCalls = PrefsHelper.getInt(context, "MISSING_CALLS_COUNT_KEY") < count;
            PrefsHelper.putInt(context, "MISSING_CALLS_COUNT_KEY", count);
            if (newCalls && cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                String number = cursor.getString(columnIndex);
                String lookupKey = getContactLookupKey(context, number);
                return new CallInfo(number, lookupKey);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks the number up through PhoneLookup and trims the lookup key at its first '.' and then
     * at its first '/', so "abc.def/ghi" becomes "abc". Returns null when nothing matches. There
     * is no catch, so exceptions reach the caller; queryMissedCall catches them.
     */
    public static String getContactLookupKey(Context context, String phoneNumber) {
        Cursor cursor = null;
        Uri baseUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try {
            cursor = context.getContentResolver().query(baseUri, new String[]{
                            ContactsContract.Data.DISPLAY_NAME,
                            ContactsContract.Data.LOOKUP_KEY}
                    , null, null, null);
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
                String result = cursor.getString(index);
                int p = result.indexOf('.');
                if (p > 0) {
                    result = result.substring(0, p);
                }
                p = result.indexOf('/');
                if (p > 0) {
                    result = result.substring(0, p);
                }
                return result;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds an ongoing minimum-priority notification with count as its number and the small icon
     * only when showIcon is set. The content intent set in the chain is later replaced by the
     * FLAG_UPDATE_CURRENT one, so tapping opens CydeRoRootActivity through that second intent.
     */
    public Notification buildForegroundNotification(int count, boolean showIcon) {
        Intent activityIntent = new Intent(this, CydeRoRootActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, 0, activityIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getText(AppResources.string.app_name))
                .setContentText(getText(AppResources.string.running_in_foreground))
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setContentIntent(intent)
                .setPriority(Notification.PRIORITY_MIN)
                .setNumber(count);
        if (showIcon) {
            builder.setSmallIcon(AppResources.drawable.ic_launcher_white);
        }
        Intent notificationIntent = new Intent(this, CydeRoRootActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * The foreground preference is read on every start, so changing it and starting the service
     * again switches modes. START_STICKY asks the system to recreate the service after it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PrefsHelper.getBoolean(this, "RUN_IN_FOREGROUND_KEY", false)) {
            startForeground(10052010, buildForegroundNotification(0,true));
        } else {
            stopForeground(true);
        }
        return Service.START_STICKY;
    }


    /**
     * LocalBinder declares no members, so a bound client gets no handle to this service through
     * it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IBinder binder = new LocalBinder();

    class LocalBinder extends Binder {

    }

    /**
     * values[0] is the proximity reading; 0.1 or less sets nearObject to true, and every reading
     * is logged.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float mLightQuantity = event.values[0];
        nearObject = mLightQuantity <= 0.1f;
        PrefsHelper.log(this, "Sensor changed: " + nearObject + " value: " + mLightQuantity);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
