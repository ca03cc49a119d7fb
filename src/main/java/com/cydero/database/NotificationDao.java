package com.cydero.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import x.AppNotification;

/**
 * The history's notifications, newest first.
 */
@Dao
public interface NotificationDao {
    @Query("SELECT * FROM NotificationMessage ORDER BY uid DESC LIMIT 500")
    List<AppNotification> getAll();

    @Insert
    void insert(AppNotification notification);
}
