/*
 * Drives the device's notification LED by posting notifications whose only effect is a light
 * colour and blink timing. ensureLedChannel gives each colour its own silent, lights-enabled
 * channel on Android 8.0 and later, where a channel's light colour cannot be changed once it is
 * created. For any colour but black, showLedNotification first posts a black-light notification.
 * It then cancels all of the app's notifications and posts the coloured one under the same id,
 * 10052009.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import com.cydero.R;
import x.AppHelper;

public abstract class LedNotificationHelper {

    /**
     * Returns null below API 26; otherwise the id is "notification_channel" plus the colour int,
     * so Color.BLACK gives notification_channel-16777216. An existing channel is reused as it is,
     * so the settings below reach only newly created channels.
     */
    public static String ensureLedChannel(int color, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        String id = "notification_channel" + color;

        NotificationChannel notificationChannel = notificationManager
                .getNotificationChannel(id);
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannel(
                    id, id, NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.enableLights(true);
            notificationChannel.setDescription("DON'T MODIFY - NEEDED FOR LED COLOR");
            notificationChannel.setLightColor(color);
            notificationChannel.setBypassDnd(true);
            notificationChannel.setShowBadge(false);
            // API_26 No vibration
            notificationChannel.enableVibration(false);
            // API_26 No sound
            notificationChannel.setSound(null, null);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        return id;
    }

    public static void showLedNotification(String name, int originalColor, String genericId,
                                           int frequency, boolean isCustomColor,
                                           int orig_onValue, int orig_offValue, Context context) {

        int color = originalColor;

        int sdk = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // getSystemService can return null, and nothing is posted or logged then.
        if (notificationManager == null) return;

        // The special values -2 and -4 are shown as blue
        if (color == -2 || color == -4) {
            color = Color.BLUE;
        }

        // Decides both whether the black notification is posted first and whether the blink timing
        // is overridden below.
        boolean isBlack = Color.BLACK == color;

        Notification.Builder builder = new Notification.Builder(context);
        builder.setOngoing(false);
        builder.setAutoCancel(false);

        // A custom blink uses its own on and off times; otherwise frequency serves as both, so 500
        // gives 500 ms on and 500 ms off.
        if (isCustomColor) {
            builder.setLights(color, orig_onValue, orig_offValue);
        } else {
            builder.setLights(color, frequency, frequency);
        }
        builder.setPriority(Notification.PRIORITY_MAX);

        // Any other colour is preceded by a black LED notification
        if (!isBlack) {
            try {
                Notification.Builder silentBuilder = new Notification.Builder(context);

                silentBuilder.setOngoing(false);
                silentBuilder.setAutoCancel(false);
                silentBuilder.setLights(Color.BLACK, 1, 0);
                silentBuilder.setPriority(Notification.PRIORITY_MAX);
                silentBuilder.setCategory(Notification.CATEGORY_ALARM);

                if (sdk >= Build.VERSION_CODES.O_MR1) {
                    silentBuilder.setSmallIcon(R.drawable.ic_launcher_transparent);
                    String channelId = ensureLedChannel(Color.BLACK, context);
                    if (channelId != null) {
                        silentBuilder.setChannelId(channelId);
                    }
                    silentBuilder.setPriority(Notification.PRIORITY_MIN);
                    silentBuilder.setVisibility(Notification.VISIBILITY_SECRET);
                }

                // Shares its id with the coloured notification, which is posted after cancelAll.
                notificationManager.notify(10052009,
                        silentBuilder.build());
            } catch (Exception ignored) {
            }
        }

        builder.setCategory(Notification.CATEGORY_ALARM);
        // A frequency of 0, or black, gives 1 ms on and 0 ms off, a light with no blinking; models
        // whose name contains NEXUS 5 get 10000 ms on and 1 ms off instead.
        if (frequency == 0 || isBlack) {
            boolean isNexus5 = Build.MODEL.toUpperCase().contains("NEXUS 5");
            builder.setLights(color, isNexus5 ? 10000 : 1, isNexus5 ? 1 : 0);
        }
        builder.setVibrate(new long[]{0, 0});

        try {
            if (sdk >= Build.VERSION_CODES.O_MR1) {
                builder.setSmallIcon(R.drawable.ic_launcher_transparent);
                String channelId = ensureLedChannel(color, context);
                if (channelId != null) {
                    builder.setChannelId(channelId);
                }
                builder.setPriority(Notification.PRIORITY_MIN);
                builder.setVisibility(Notification.VISIBILITY_SECRET);
            }

            // Removes every notification of this app, including the black one, before the coloured
            // one is posted; any failure to post is swallowed, and the log line below still runs.
            notificationManager.cancelAll();
            notificationManager.notify(10052009, builder.build());
        } catch (Exception ignored) {

        }

        AppHelper.logIfDebugEnabled(context, "Shows hardware led '"
                + name + "', genericID '" + genericId + "', color " + color
                + ", isBlack: " + isBlack + ", isCustomBlink " + isCustomColor
                + ", blinkFreq " + frequency);
    }
}
