package com.cydero.database;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import x.AppMessage;

/**
 * The stored notifications that have a text, newest first.
 */
@Dao
public interface MessageDao {
    @Query("SELECT * FROM NotificationMessage WHERE text IS NOT NULL ORDER BY uid DESC LIMIT 500")
    List<AppMessage> getAll();

    /**
     * The pattern is a LIKE pattern as given: the caller adds the % wildcards.
     */
    @Query("SELECT * from NotificationMessage WHERE text LIKE :pattern ORDER BY uid DESC LIMIT 500")
    List<AppMessage> searchMessages(String pattern);
}
