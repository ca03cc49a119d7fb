package x;

/**
 * A stored notification read as a message: one that has its text (the history's messages page).
 */
public class AppMessage extends AppNotification {
}
