/*
 * Room entity for one history row. Room maps the public fields directly to columns, and AppMessage
 * reuses this same mapping.
 */
package x;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A notification the LED engine handled, as the history stores it (table NotificationMessage):
 * the app, the time, the LED colour and, if stored, the text. A uid of 0 gets the next one.
 */
@Entity(tableName = "NotificationMessage")
public class AppNotification {
    @PrimaryKey(autoGenerate = true)
    public int uid;
    public String text;
    public long time;
    public String appPackage;
    public int color;
}
