/*
 * Holds the display data for one notification: title, tag, summary, text, timestamp and icon,
 * which are fixed at construction. It also holds the content intent, action intent, actions and
 * remote inputs, which stay null until set through their setters.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.graphics.drawable.Icon;

public class NotificationAction {
   /**
    * These four fields are mutable and start as null, so getters can return null until the
    * matching setter has run.
    */
   public PendingIntent actionIntent;
   public Notification.Action[] actions;
   public PendingIntent contentIntent;
   public final Icon icon;
   public RemoteInput[] remoteInputs;
   public final String summary;
   public final String tag;
   public final String text;
   public final String title;
   public final long timestamp;

   public NotificationAction(String title, String tag, String summary, String text, long timestamp, Icon icon) {
      this.title = title;
      this.tag = tag;
      this.summary = summary;
      this.text = text;
      this.timestamp = timestamp;
      this.icon = icon;
   }

   /**
    * This static factory does exactly what the constructor does.
    */
   public static NotificationAction create(String title, String tag, String summary, String text, long timestamp, Icon icon) {
      return new NotificationAction(title, tag, summary, text, timestamp, icon);
   }

   public void setActions(Notification.Action[] actions) {
      this.actions = actions;
   }

   public void setRemoteInputs(RemoteInput[] remoteInputs) {
      this.remoteInputs = remoteInputs;
   }

   public Notification.Action[] getActions() {
      return this.actions;
   }

   public PendingIntent getContentIntent() {
      return this.contentIntent;
   }

   public String getText() {
      return this.text;
   }

   public Icon getIcon() {
      return this.icon;
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof NotificationAction) {
         return this.title.equals(((NotificationAction)other).getTitle());
      } else {
         return false;
      }
   }

   public String getTitle() {
      return this.title;
   }

   public String getTag() {
      return this.tag;
   }

   @Override
   public int hashCode() {
      return this.title.hashCode();
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public RemoteInput[] getRemoteInputs() {
      return this.remoteInputs;
   }

   public PendingIntent getActionIntent() {
      return this.actionIntent;
   }

   public String getSummary() {
      return this.summary;
   }

   public void setContentIntent(PendingIntent contentIntent) {
      this.contentIntent = contentIntent;
   }

   public void setActionIntent(PendingIntent actionIntent) {
      this.actionIntent = actionIntent;
   }

   @Override
   public String toString() {
      // Joins the title and text with a colon, e.g. title "Mail" and text "New message" give
      // "Mail: New message".
      return this.title + ": " + this.text;
   }
}
