/*
 * Builds the main service's ongoing notification and creates the silent notification channels that
 * it and the coloured LED notifications post on. Both public methods go through createChannel,
 * which creates a channel only once per id and always returns the id. Below Android 8,
 * createChannel only returns the id, which the compat builder then ignores.
 */
package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cydero.R;
import com.cydero.activity.CydeRoMainActivity;

/**
 * The main service's foreground notification, and the notification channels (Android 8+).
 */
public class NotificationFactory {

    /**
     * Ongoing and of the lowest priority; a tap opens the main screen.
     */
    public static Notification createForegroundNotification(Service service) {
        Intent activityIntent = new Intent(service, CydeRoMainActivity.class);
        // Brings an existing main screen to the front instead of stacking a new one on top.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent on every call;
        // FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent intent = PendingIntent.getActivity(service, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channel = createChannel(service, "service", service.getString(R.string.running_in_foreground),
                NotificationManager.IMPORTANCE_MIN, 0);
        return new NotificationCompat.Builder(service, channel)
                .setContentTitle(service.getText(R.string.app_name))
                .setContentText(service.getText(R.string.running_in_foreground))
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setContentIntent(intent)
                .setPriority(Notification.PRIORITY_MIN)
                .setNumber(0)
                .setSmallIcon(R.drawable.ic_launcher_white)
                .build();
    }

    /**
     * The channel of the LED notification in the given colour: from Android 8 on, the channel,
     * not the notification, sets the light's colour.
     */
    public static String ledChannel(Context context, int color) {
        // Formats the colour as eight hex digits: 0xFF00FF00 gives "ff00ff00" and the channel
        // "led_ff00ff00", so each colour gets a channel of its own.
        String hex = String.format("%08x", color);
        return createChannel(context, "led_" + hex, context.getString(R.string.app_name) + " #" + hex,
                NotificationManager.IMPORTANCE_DEFAULT, color);
    }

    private static String createChannel(Context context, String id, String name, int importance, int lightColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // An existing channel is left as it is, so later changes to its name, importance or
            // light never reach it.
            if (manager.getNotificationChannel(id) == null) {
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(lightColor != 0);
                channel.setLightColor(lightColor);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }
        return id;
    }
}
