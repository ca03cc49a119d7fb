package com.cydero.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import x.AppHelper;
import x.AppNotification;

/**
 * The history database, one instance for the app; the main service closes it when it stops. The
 * history screen reads it on the main thread.
 */
@Database(entities = {AppNotification.class}, version = 1, exportSchema = false)
public abstract class AppMessagesDatabase extends RoomDatabase {

    private static AppMessagesDatabase instance;

    public abstract NotificationDao notificationDao();

    public abstract MessageDao messageDao();

    public static synchronized AppMessagesDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppMessagesDatabase.class, "app_messages")
                    .allowMainThreadQueries().build();
        }
        return instance;
    }

    public void closeDatabase() {
        synchronized (AppMessagesDatabase.class) {
            if (instance == this) {
                instance = null;
            }
        }
        close();
    }

    /**
     * Stores a notification the LED engine handled, as the history's menu says: nothing while
     * saving is off (LAST_NOTIFICATIONS_MESSAGES_SAVE_ENABLED), no text while "with text" is off.
     */
    public static void store(Context context, String packageName, CharSequence text, int color) {
        if (!AppHelper.getBooleanPrefOrDefault(context, "LAST_NOTIFICATIONS_MESSAGES_SAVE_ENABLED", true)) {
            return;
        }
        AppNotification notification = new AppNotification();
        notification.appPackage = packageName;
        notification.time = System.currentTimeMillis();
        notification.color = color;
        if (text != null && text.length() > 0
                && AppHelper.getBooleanPrefOrDefault(context, "LAST_NOTIFICATIONS_NOTIFICATIONS_WITH_TEXT", true)) {
            notification.text = text.toString();
        }
        getInstance(context).notificationDao().insert(notification);
    }
}
