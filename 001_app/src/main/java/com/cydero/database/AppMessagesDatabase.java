package com.cydero.database;

import android.content.Context;

/**
 * The history database, one instance for the app; the main service closes it when it stops.
 */
public class AppMessagesDatabase {

    private static AppMessagesDatabase instance;

    public static synchronized AppMessagesDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppMessagesDatabase();
        }
        return instance;
    }

    public synchronized void closeDatabase() {
        instance = null;
    }
}
