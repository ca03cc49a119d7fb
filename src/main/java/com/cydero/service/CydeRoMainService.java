/*
 * A bound Android service that, while it runs, holds the app's shared state for LED-style
 * notification blinking. That state is a static queue of LedEntry items, a weak cache of drawn
 * icon bitmaps, the media players for notification sounds, and flags for call, signal, power and
 * proximity. onCreate migrates older text settings, listens to telephony state, registers
 * broadcast receivers and, if enabled, the proximity sensor; onDestroy undoes these and closes the
 * message database. Entries enter the queue through addNotification and leave through
 * removeNotifications by key match, and showFirstNotification hands the entry chosen by
 * pickNextNotification to BlinkActivity.blinkNotification. Static helpers turn app, contact or
 * custom icons into cached bitmaps and read contacts and missed calls through content providers.
 */
package com.cydero.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.cydero.R;
import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.database.AppMessagesDatabase;
import com.cydero.lib.receiver.SMSReceiver;
import com.cydero.receiver.BatteryReceiver;
import com.cydero.receiver.ConnectivityReceiver;
import com.cydero.receiver.PowerReceiver;
import com.cydero.receiver.ScreenReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import x.AppHelper;
import app.core.IconShape;
import app.core.PrefKeys;
import util.CallInfo;
import util.CollectionUtil;
import util.ImageStore;
import util.NotificationFactory;
import util.LedEntry;
import util.PermissionUtil;

/**
 * Implements SensorEventListener so the service itself receives the proximity readings registered
 * in registerProximitySensor. Most members are static, so receivers and activities reach the
 * queue, caches and flags without binding.
 */
public class CydeRoMainService extends Service implements SensorEventListener {
    /**
     * Returns the live list, not a copy: playSoundUri adds each new player to it, the player's
     * completion listener removes it, and stopAllPlayers empties it.
     */
    public static List getMediaPlayers() {
        return mediaPlayers;
    }

    /**
     * Returns true only when a non-null entry that was not already queued (judged by equals) was
     * appended; nothing is blinked here, so callers start display themselves.
     */
    public static boolean addNotification(LedEntry i) {
        if (i == null) {
            return false;
        }
        if (isNotQueued(i)) {
            notifications.add(i);
            return true;
        }
        return false;
    }

    /**
     * Only empties the queue; unlike removeNotifications it neither stops blinking nor shows
     * another entry.
     */
    public static void clearNotifications() {
        notifications.clear();
    }

    /**
     * Cuts the key at its first '#', then looks it up in AppHelper.alternativePackages. With no
     * alternatives listed, the direct PackageManager lookup returns the info even for a disabled
     * app, and a missing package throws to the caller. With alternatives, it returns the first one
     * that is installed and enabled, and null if none is. Example: "com.a#2" is looked up as
     * "com.a".
     */
    public static ApplicationInfo findEnabledAppInfo(String key, PackageManager pm) throws Exception {
        key = stripKeySuffix(key);
        List<String> keys = AppHelper.alternativePackages.get(key);
        if (CollectionUtil.isEmpty(keys)) {
            return pm.getApplicationInfo(key, 0);
        }
        for (String k : keys) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo(k, 0);
                if (!ai.enabled) {
                    continue;
                }
                return ai;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Builds a square bitmap of imageSize dp, where a size of 0 or less becomes 40. The source is
     * tried in order: a stored custom logo, a contact photo for keys containing
     * "CONTACT$SPECIFIC", a bundled resource from AppHelper.iconResources, and then the installed
     * app's icon. Any exception returns null, and so does a missing app; neither result is cached,
     * so the next call tries again.
     */
    public static Bitmap loadIconBitmap(String key, int imageSize, boolean customLogo, Context context) {
        if (imageSize <= 0) {
            imageSize = 40;
        }
        if (key == null) {
            return null;
        }
        // Only the text after the prefix is used as the key.
        if (key.startsWith(PrefKeys.GENERIC_APP_PREFIX)) {
            key = key.substring(key.indexOf(PrefKeys.GENERIC_APP_PREFIX) + PrefKeys.GENERIC_APP_PREFIX.length());
        }
        // The size and the custom-logo flag are part of the key, so each variant is cached apart;
        // for example, key "com.a" at 40 without a custom logo is stored as
        // "com.a#40#CUSTOM_LOGO=false".
        String cacheKey = key + "#" + imageSize + "#CUSTOM_LOGO=" + customLogo;
        Bitmap image = iconCache.get(cacheKey);
        if (image != null) {
            return image;
        }
        try {
            Drawable icon;
            if (customLogo) {
                Object storedLogo = ImageStore.loadImage(context, PrefKeys.customLogoKey(key));
                if (storedLogo == null) {
                    // With no stored custom logo, a circle drawn in color -1 with background is
                    // returned instead; it is cached under createShapedLogo's descriptor, not
                    // under cacheKey.
                    return createShapedLogo(-1, imageSize, imageSize, context, true, IconShape.CIRCLE);
                }
                byte[] ba = (byte[]) storedLogo;
                Bitmap b = BitmapFactory.decodeByteArray(ba, 0, ba.length);
                // Bytes that fail to decode leave icon null, which falls through to the launcher
                // icon below.
                if (b != null) {
                    icon = new BitmapDrawable(context.getResources(), b);
                } else {
                    icon = null;
                }
            } else if (key.contains("CONTACT$SPECIFIC")) {
                // The key is split on '#'; the first element and the id taken from the whole list
                // by AppHelper.extractContactId select the contact photo.
                List<String> elements = CollectionUtil.split(key, '#', true, true);
                icon = AppHelper.loadContactPhoto(context, elements.get(0), AppHelper.extractContactId(elements));
            } else {
                Integer resourceId = AppHelper.iconResources.get(key);
                if (resourceId != null) {
                    icon = context.getResources().getDrawable(resourceId);
                } else {
                    ApplicationInfo info = findEnabledAppInfo(key, context.getApplicationContext().getPackageManager());
                    if (info == null) {
                        return null;
                    }
                    icon = info.loadIcon(context.getPackageManager());
                }
            }
            // Every source that yields no drawable ends on the app's own launcher icon, so a
            // bitmap is still produced and cached.
            if (icon == null) {
                icon = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            }
            // The drawable is stretched to fill the whole square bitmap, whatever its own aspect
            // ratio.
            Bitmap newImage = Bitmap.createBitmap(CollectionUtil.dpToPx(imageSize, context), CollectionUtil.dpToPx(imageSize, context), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newImage);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            iconCache.put(cacheKey, newImage);
            return newImage;
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Queries PhoneLookup for the number and takes the lookup key of the first matching row. The
     * key is cut at its first character 46 and then at its first character 47. The result is null
     * for a null or empty number or when no contact matches. The cursor is closed in finally on
     * every path.
     */
    public static String getContactLookupKey(Context context, String phoneNumber) {
        if (CollectionUtil.isNullOrEmpty(phoneNumber)) {
            return null;
        }
        Cursor c = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try {
            c = context.getContentResolver().query(uri, new String[]{"display_name", "lookup"}, null, null, null);
            if (c != null && c.moveToFirst()) {
                String lookupKey = c.getString(c.getColumnIndex("lookup"));
                int firstDot = lookupKey.indexOf(46);
                // Cutting only when the index is above 0 keeps a key that starts with the
                // character whole instead of reducing it to an empty string.
                if (firstDot > 0) {
                    lookupKey = lookupKey.substring(0, firstDot);
                }
                int firstSlash = lookupKey.indexOf(47);
                if (firstSlash > 0) {
                    lookupKey = lookupKey.substring(0, firstSlash);
                }
                return lookupKey;
            }
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns the entry at rotationIndex from a snapshot copy, so the size check and get see the
     * same contents. An index out of range is reset to 0 first: with 3 entries and index 5, the
     * first entry is returned and the index becomes 0. The index is not advanced here.
     */
    public static LedEntry pickNextNotification(List<LedEntry> items) {
        if (CollectionUtil.isEmpty(items)) {
            return null;
        }
        List<LedEntry> bank = new ArrayList<>(items);
        if (rotationIndex >= bank.size()) {
            rotationIndex = 0;
        }
        return bank.get(rotationIndex);
    }

    /**
     * Returns the live queue; removeNotifications removes entries from this same list.
     */
    public static List<LedEntry> getNotifications() {
        return notifications;
    }

    /**
     * Draws one filled shape in the given color on a transparent bitmap sized reqX by reqY dp and
     * caches it under a descriptor built from every argument. For example, -1, 40, 40, true,
     * CIRCLE becomes "-1_40_40_true_CIRCLE". A reqX of 0 or less becomes 40.
     */
    public static Bitmap createShapedLogo(int color, int reqX, int reqY, Context context, boolean withBackground, IconShape shape) {
        int apiVersion = Build.VERSION.SDK_INT;
        if (reqX <= 0) {
            reqX = 40;
        }
        String descriptor = String.valueOf(color) + "_" + reqX + "_" + reqY + "_" + withBackground + "_" + shape;
        Bitmap bitmap = iconCache.get(descriptor);
        if (bitmap != null) {
            return bitmap;
        }
        int widthPx = CollectionUtil.dpToPx(reqX, context);
        int heightPx = CollectionUtil.dpToPx(reqY, context);
        Bitmap bitmap2 = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        Canvas canvas = new Canvas(bitmap2);
        // The light grey disc is drawn only for color -1 when a background is asked for and
        // AppHelper.showLogoBackground allows it; its centre and radius both come from half the
        // width.
        if (withBackground && color == -1 && AppHelper.showLogoBackground(context)) {
            Paint bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setColor(Color.LTGRAY);
            bgPaint.setStyle(Paint.Style.FILL);
            float half = (float) (widthPx / 2);
            canvas.drawCircle(half, half, half, bgPaint);
        }
        // Below API 21 the shapes fall through to the circle.
        switch (shape) {
            // Shapes are checked from API level 21, where these Canvas overloads taking plain
            // coordinates exist.
            case OVAL:
                if (apiVersion >= 21) {
                    canvas.drawOval(0.0f, 0.0f, (float) widthPx, (float) heightPx, paint);
                    break;
                }
            case ROUNDED_RECT:
                if (apiVersion >= 21) {
                    // Corner radii are a fixed 20 px in both directions, whatever the bitmap size.
                    canvas.drawRoundRect(0.0f, 0.0f, (float) widthPx, (float) heightPx, 20.0f, 20.0f, paint);
                    break;
                }
            default:
                // Integer division sets centre and radius, with a 4 px inset: an 80 px wide bitmap
                // gets centre (40, 40) and radius 36.
                canvas.drawCircle((float) (widthPx / 2), (float) (heightPx / 2), (float) ((widthPx / 2) - 4), paint);
                break;
        }
        iconCache.put(descriptor, bitmap2);
        return bitmap2;
    }

    /**
     * Same drawing as createShapedLogo, but the sizes are pixels and used without dp conversion;
     * the "_px" suffix keeps these cache entries apart from dp versions with the same numbers.
     */
    public static Bitmap createPixelLogo(int color, int width, int height, Context context, boolean withBackground, IconShape shape) {
        int apiVersion = Build.VERSION.SDK_INT;
        if (width <= 0) {
            width = 40;
        }
        String descriptor = String.valueOf(color) + "_" + width + "_" + height + "_" + withBackground + "_" + shape + "_px";
        Bitmap bitmap = iconCache.get(descriptor);
        if (bitmap != null) {
            return bitmap;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        Canvas canvas = new Canvas(bitmap2);
        if (withBackground && color == -1 && AppHelper.showLogoBackground(context)) {
            Paint bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setColor(Color.LTGRAY);
            bgPaint.setStyle(Paint.Style.FILL);
            float half = (float) (width / 2);
            canvas.drawCircle(half, half, half, bgPaint);
        }
        // Same shape choice and fallthrough as in createShapedLogo: below API 21 every shape is
        // drawn as the circle.
        switch (shape) {
            case OVAL:
                if (apiVersion >= 21) {
                    canvas.drawOval(0.0f, 0.0f, (float) width, (float) height, paint);
                    break;
                }
            case ROUNDED_RECT:
                if (apiVersion >= 21) {
                    canvas.drawRoundRect(0.0f, 0.0f, (float) width, (float) height, 20.0f, 20.0f, paint);
                    break;
                }
            default:
                canvas.drawCircle((float) (width / 2), (float) (height / 2), (float) ((width / 2) - 4), paint);
                break;
        }
        iconCache.put(descriptor, bitmap2);
        return bitmap2;
    }

    /**
     * Keeps the text before the first '#', so "a#b#c" becomes "a"; a key without '#' is returned
     * unchanged, and a null key throws NullPointerException.
     */
    public static String stripKeySuffix(String key) {
        if (key.contains("#")) {
            return key.substring(0, key.indexOf("#"));
        }
        return key;
    }

    /**
     * Blinks the signal or no-signal entry when its preference is on, then removes the keys
     * gathered in blackList, and returns whether a blink was started. Trace for no signal with
     * NO_PHONE_SIGNAL_ENABLED on: the first branch adds "PHONE_SIGNAL", the second blinks and adds
     * "PHONE_SIGNAL" again, so only the stale signal key is removed. With signal but its
     * preference off, both keys are removed.
     */
    public static boolean updatePhoneSignalNotifications(Context context, boolean hasSignal) {
        List<String> blackList = new ArrayList();
        boolean shown = false;
        try {
            if (hasSignal && AppHelper.isPrefEnabled(context, "PHONE_SIGNAL_ENABLED")) {
                BlinkActivity.blinkNotification(context, "PHONE_SIGNAL", CydeRoMainActivity.getLedColor(context, "PHONE_SIGNAL"), "PHONE_SIGNAL");
                blackList.add("NO_PHONE_SIGNAL");
                shown = true;
            } else {
                blackList.add("PHONE_SIGNAL");
            }
            if (!hasSignal && AppHelper.isPrefEnabled(context, "NO_PHONE_SIGNAL_ENABLED")) {
                BlinkActivity.blinkNotification(context, "NO_PHONE_SIGNAL", CydeRoMainActivity.getLedColor(context, "NO_PHONE_SIGNAL"), "NO_PHONE_SIGNAL");
                blackList.add("PHONE_SIGNAL");
                shown = true;
            } else {
                blackList.add("NO_PHONE_SIGNAL");
            }
        } finally {
            // Running the removal in finally drops the other state's key even when blinking
            // throws; a repeated name in the list has no extra effect.
            removeNotifications(context, (String[]) blackList.toArray(new String[blackList.size()]));
        }
        return shown;
    }

    public static boolean isNotQueued(LedEntry key) {
        // Same as !contains(key); duplicates are judged by LedEntry.equals.
        return true ^ notifications.contains(key);
    }

    /**
     * A null or empty token matches nothing. Tokens in PrefKeys.exactMatchKeys must equal the key,
     * and any other token matches as a prefix, so "com.a" matches "com.a#1".
     */
    public static boolean matchesKey(LedEntry notification, String token) {
        if (CollectionUtil.isNullOrEmpty(token)) {
            return false;
        }
        if (PrefKeys.exactMatchKeys().contains(token)) {
            return notification.key.equals(token);
        }
        return notification.key.startsWith(token);
    }

    /**
     * Plays the URI once on a new thread so the caller is not blocked by prepare; a null or empty
     * URI does nothing. Start happens in the prepared callback, and the completion callback
     * unregisters and releases the player. A setup failure is logged, and the player is
     * unregistered and released.
     */
    public static void playSoundUri(final Context context, final String uri) {
        if (!CollectionUtil.isNullOrEmpty(uri)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        // Registering before setup lets stopAllPlayers reach the player even while
                        // it is still preparing.
                        CydeRoMainService.getMediaPlayers().add(mp);
                        // Playback follows the notification volume.
                        mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                if (player != null) {
                                    player.start();
                                }
                            }
                        });
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                if (player != null) {
                                    CydeRoMainService.getMediaPlayers().remove(player);
                                    player.release();
                                }
                            }
                        });
                        // No looping, so playback reaches its end and the completion listener
                        // releases the player.
                        mp.setLooping(false);
                        mp.setDataSource(context, Uri.parse(uri));
                        mp.prepare();
                    } catch (Exception e) {
                        AppHelper.logIfDebugEnabled(context, e.getMessage());
                        CydeRoMainService.getMediaPlayers().remove(mp);
                        mp.release();
                    }
                }
            }).start();
        }
    }

    /**
     * Removes every queued entry whose key matches any of the names, then refreshes the display.
     * When something was removed and no BlinkActivity instance exists while stop-on-remove is
     * enabled, blinking stops. Otherwise the first remaining entry is blinked again, and blinking
     * stops if none is left. The static synchronized method and the block both lock the class, so
     * concurrent removals run one at a time.
     */
    public static synchronized void removeNotifications(Context context, String... names) {
        synchronized (CydeRoMainService.class) {
            if (!CollectionUtil.isEmptyArray(names)) {
                // This is the live queue. Iterating a CopyOnWriteArrayList walks the snapshot
                // taken when the loop starts, so removing inside the loop throws no
                // ConcurrentModificationException and changes notifications directly.
                List<LedEntry> queueCopy = getNotifications();
                if (CollectionUtil.isEmpty(queueCopy)) {
                } else {
                    boolean shouldReset = false;
                    for (LedEntry notification : queueCopy) {
                        for (String name : names) {
                            if (matchesKey(notification, name)) {
                                queueCopy.remove(notification);
                                AppHelper.logIfDebugEnabled(context, "onNotificationRemoved: " + notification.key);
                                shouldReset = true;
                                // The break removes an entry only once, even when several names
                                // match its key.
                                break;
                            }
                        }
                    }
                    if (shouldReset) {
                        boolean resetActivity = BlinkActivity.instance == null && AppHelper.isStopOnRemoveEnabled(context);
                        if (resetActivity) {
                            BlinkActivity.stopBlinking(context, "removeNotifications - ALL: " + CollectionUtil.join(Arrays.asList(names), ", ", ""));
                        } else if (!showFirstNotification(getNotifications(), context, false)) {
                            BlinkActivity.stopBlinking(context, "removeNotifications - ALL - no outstanding notifiations!");
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops and releases players that report playing, ignores exceptions so one failing player
     * does not end the loop, and then clears every reference from the list.
     */
    public static void stopAllPlayers() {
        synchronized (CydeRoMainService.class) {
            for (MediaPlayer mp : mediaPlayers) {
                if (mp != null) {
                    try {
                        if (mp.isPlaying()) {
                            mp.stop();
                            mp.release();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            mediaPlayers.clear();
        }
    }

    /**
     * Blinks the entry chosen by pickNextNotification with its package, color and key; a null or
     * empty queue returns false, which removeNotifications uses to stop blinking.
     */
    public static boolean showFirstNotification(List<LedEntry> queue, Context context, boolean playSound) {
        LedEntry item = pickNextNotification(queue);
        if (item == null) {
            return false;
        }
        BlinkActivity.blinkNotification(context, item.packageName, item.color, item.key);
        return true;
    }

    /**
     * Receivers are kept as fields so onDestroy unregisters the same instances that onCreate
     * registered.
     */
    public final BatteryReceiver batteryReceiver = new BatteryReceiver();
    public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    public final ScreenReceiver screenReceiver = new ScreenReceiver();
    public final SMSReceiver smsReceiver = new SMSReceiver();
    public final PowerReceiver powerReceiver = new PowerReceiver();

    /**
     * In a WeakHashMap an entry can go once its key string has no strong reference outside the
     * map, so a cached bitmap can vanish at a garbage collection and is then drawn again;
     * refreshSettings empties it.
     */
    public static volatile Map<String, Bitmap> iconCache = new WeakHashMap();
    public static volatile Map<String, LedEntry> notificationMap = new HashMap();
    /**
     * Holds the raw ServiceState value last reported to PhoneListener.
     */
    public static volatile int phoneSignalState;
    /**
     * Holds the position in the queue read by pickNextNotification; an out-of-range value is reset
     * to 0 there.
     */
    public static volatile int rotationIndex = 0;
    public static volatile boolean isPaused = false;
    public static volatile boolean isActive = false;
    public static volatile boolean inCall = false;
    /**
     * Holds the last TelephonyManager call state; the initial 0 equals CALL_STATE_IDLE.
     */
    public static volatile int callState = 0;
    public static volatile boolean powerConnected = false;
    public static volatile boolean screenLedTimeout = false;
    /**
     * Pocket mode: the proximity sensor is covered.
     */
    public static volatile boolean nearObject = false;
    /**
     * The repeat state of the vibration and of the sound: the first run done, and the repeats
     * since.
     */
    public static volatile boolean vibrationStarted = false;
    public static volatile boolean soundStarted = false;
    public static volatile int vibrationRepeats = 0;
    public static volatile int soundRepeats = 0;
    public static volatile int gmailUnreadCount = 0;
    /**
     * A CopyOnWriteArrayList, so sound threads can add and remove players while stopAllPlayers
     * iterates.
     */
    public static final List<MediaPlayer> mediaPlayers = new CopyOnWriteArrayList();
    /**
     * The queue of entries to blink. A CopyOnWriteArrayList lets removeNotifications remove
     * entries while looping, and lets receivers add entries from other threads.
     */
    public static volatile List<LedEntry> notifications = new CopyOnWriteArrayList();
    public PhoneStateListener phoneListener;
    /**
     * Returned by onBind; LocalBinder adds no methods.
     */
    public final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
    }

    /**
     * Static, with the application context that onCreate passes in, so the registered listener
     * holds no reference to the service instance.
     */
    public static class PhoneListener extends PhoneStateListener {

        public final Context context;

        public PhoneListener(Context context) {
            this.context = context;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            CydeRoMainService.phoneSignalState = serviceState.getState();
            // Every state but in service counts as no signal.
            CydeRoMainService.updatePhoneSignalNotifications(this.context, serviceState.getState() == ServiceState.STATE_IN_SERVICE);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The state is stored first, so other code sees the new call state even if the
            // handling below throws.
            CydeRoMainService.callState = state;
            super.onCallStateChanged(state, incomingNumber);
            AppHelper.logIfDebugEnabled(this.context, "onCallStateChanged: " + state);
            // Answering a call stops blinking and marks the call active.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                BlinkActivity.stopBlinking(this.context, "IncomingCallReceiver EXTRA_STATE_OFFHOOK");
                CydeRoMainService.inCall = true;
            }
            // inCall becomes true only on OFFHOOK and false on the next IDLE, so a call that rang
            // but was never answered does not set it.
            if (CydeRoMainService.inCall) {
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    CydeRoMainService.inCall = false;
                    AppHelper.logIfDebugEnabled(this.context, "IncomingCallReceiver: onReceive: " + state + " call ended");
                }
            }
            // On ringing, any showing BlinkActivity is finished and its static handle cleared;
            // blinking itself is stopped only when the call is answered.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                BlinkActivity activity = BlinkActivity.instance;
                if (activity != null) {
                    activity.finish();
                    BlinkActivity.instance = null;
                }
                AppHelper.logIfDebugEnabled(this.context, "IncomingCallReceiver: onReceive: " + state + " call ringing");
            }
        }
    }

    /**
     * Copies four older boolean preferences into one string set, once. It runs only when text
     * settings are enabled and the set is not yet stored; after the commit the key exists, so
     * later calls skip it. Example: SHOW_TIME_KEY and CLOCK_HOUR_24_MODE_KEY on store
     * {"show_time", "clock_24_hour_mode"}.
     */
    public final void migrateTextSettings() {
        Set<String> newSet;
        SharedPreferences.Editor edit;
        if (!(!AppHelper.isTextSettingsEnabled(this) || AppHelper.getPreferences(this).contains("TEXT_SETTINGS_EXTENDED_MUTLI_VALUES"))) {
            edit = AppHelper.getPreferences(this).edit();
            newSet = new HashSet();
            if (AppHelper.isPrefEnabled(this, "SHOW_TIME_KEY")) {
                newSet.add("show_time");
            }
            if (AppHelper.isPrefEnabled(this, "SHOW_DATE_KEY")) {
                newSet.add("show_date");
            }
            if (AppHelper.isPrefEnabled(this, "SHOW_BATTERY_STASTS_KEY")) {
                newSet.add("show_battery");
            }
            if (AppHelper.isPrefEnabled(this, "CLOCK_HOUR_24_MODE_KEY")) {
                newSet.add("clock_24_hour_mode");
            }
            edit.putStringSet("TEXT_SETTINGS_EXTENDED_MUTLI_VALUES", newSet);
            // commit writes synchronously, so the stored set is in place before onCreate goes on.
            edit.commit();
        }
        AppHelper.isTextSettingsEnabled(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        AppHelper.logIfDebugEnabled(this, "MainService task removed..." + notifications);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        // Migration runs before the listeners and receivers start, so they read the migrated
        // settings.
        migrateTextSettings();
        this.phoneListener = new PhoneListener(getApplicationContext());
        // the call state needs READ_PHONE_STATE from Android 12 on; the service state does not
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneListener, PermissionUtil.hasPermission(this, "android.permission.READ_PHONE_STATE")
                ? PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE : PhoneStateListener.LISTEN_SERVICE_STATE);
        // Registered in onCreate and unregistered in onDestroy; unregistering a receiver that is
        // not registered throws IllegalArgumentException, so the two methods must stay paired.
        registerReceivers();
        // The sensor is registered only when its preferences are on at creation; a change takes
        // effect only when the service is created again.
        registerProximitySensor();
    }

    @Override
    public void onDestroy() {
        AppHelper.logIfDebugEnabled(this, "MainService destroy...");
        super.onDestroy();
        unregisterReceivers();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
        // Clears nearObject as well as the sensor listener, so pocket mode does not stay set after
        // the service ends.
        resetProximity();
        // The shared message database is closed here, once the service's receivers and listeners
        // are gone.
        AppMessagesDatabase.getInstance(getApplicationContext()).closeDatabase();
    }

    @Override
    public void onLowMemory() {
        AppHelper.logIfDebugEnabled(this, "MainService low memory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        AppHelper.logIfDebugEnabled(this, "MainService trim memory...");
        super.onTrimMemory(level);
    }

    /**
     * Runs on every start command, so a change to RUN_IN_FOREGROUND_KEY takes effect at the next
     * start. stopForeground(true) also removes a notification posted by an earlier foreground
     * start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppHelper.logIfDebugEnabled(this, "MainService started...");
        AppHelper.logIfDebugEnabled(this, notifications != null ? "notis: " + notifications.toString() : "null notis");
        if (AppHelper.getBooleanPrefOrDefault(this, "RUN_IN_FOREGROUND_KEY", false)) {
            startForeground(10052010, NotificationFactory.createForegroundNotification(this));
        } else {
            stopForeground(true);
        }
        // With auto start enabled, each start command also asks BlinkActivity to show its dummy
        // LED.
        if (AppHelper.isAutoStartEnabled(this)) {
            BlinkActivity.showDummyLed(this);
        }
        // The system restarts the service after killing it.
        return START_STICKY;
    }

    /**
     * Screen and power filters each carry two actions, so one receiver handles both directions of
     * the change.
     */
    public void registerReceivers() {
        IntentFilter screenFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(this.screenReceiver, screenFilter);
        registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        registerReceiver(this.smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        IntentFilter powerFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(this.powerReceiver, powerFilter);
    }

    /**
     * Must run only after registerReceivers, since each of the five receivers is unregistered
     * unconditionally.
     */
    public void unregisterReceivers() {
        unregisterReceiver(this.screenReceiver);
        unregisterReceiver(this.batteryReceiver);
        unregisterReceiver(this.connectivityReceiver);
        unregisterReceiver(this.smsReceiver);
        unregisterReceiver(this.powerReceiver);
    }

    /**
     * The icons and dots drawn with the old settings are drawn anew.
     */
    public static void refreshSettings() {
        iconCache.clear();
    }

    /**
     * Pocket mode listens to the proximity sensor, when it and the screen LED are on.
     */
    private void registerProximitySensor() {
        // Both preferences must be on; a device without a proximity sensor silently gets no pocket
        // mode.
        if (AppHelper.isPrefEnabled(this, "IS_POCKET_MODE_ENABLED_KEY") && AppHelper.isScreenLedEnabled(this)) {
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    private void resetProximity() {
        nearObject = false;
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading at or below 0.1 counts as covered.
        nearObject = event.values[0] <= 0.1f;
        // Each reading is logged when debug logging is enabled, with the raw value beside the
        // derived flag.
        AppHelper.logIfDebugEnabled(this, "Sensor changed: " + nearObject + " value: " + event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Null without the READ_CALL_LOG permission.
     */
    public static CallInfo getMissedCallInfo(Context context) {
        // The permission is checked here, so queryMissedCall is reached only with call log access.
        if (!PermissionUtil.hasPermission(context, "android.permission.READ_CALL_LOG")) {
            return null;
        }
        return queryMissedCall(context);
    }

    /**
     * The newest missed call, only when the count of new missed calls grew since the last look;
     * the count is stored each time.
     */
    public static CallInfo queryMissedCall(Context context) {
        // Selects rows that are missed calls still marked new, with both values bound as
        // arguments, ordered newest first.
        String selection = CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE), "1"};
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID, CallLog.Calls.NEW, CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE},
                selection, selectionArgs, CallLog.Calls.DATE + " DESC")) {
            // A null cursor counts as 0 calls. With the default stored count of 0, that is never a
            // rise, so moveToFirst is not reached on null.
            int count = cursor == null ? 0 : cursor.getCount();
            // Example: stored 2 and now 3 reports the newest call and stores 3. Stored 3 and now 1
            // stores 1 and reports nothing, and a later count of 2 is reported again.
            boolean newCalls = AppHelper.getIntPref(context, "MISSING_CALLS_COUNT_KEY", 0) < count;
            AppHelper.setIntPref(context, "MISSING_CALLS_COUNT_KEY", count);
            if (newCalls && cursor.moveToFirst()) {
                // The first row is the newest missed call; its number is also used to find the
                // contact's lookup key.
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                return new CallInfo(number, getContactLookupKey(context, number));
            }
        } catch (Exception e) {
            // Any failure, such as a provider error, is logged and gives null like the case with
            // no new calls.
            AppHelper.logIfDebugEnabled(context, "Missed calls not read: " + e);
        }
        return null;
    }
}
