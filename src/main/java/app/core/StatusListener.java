/*
 * Callback for StatusEvent updates that also decides, per event, whether to intercept it.
 */
package app.core;

public interface StatusListener {
   void onStatusUpdated(StatusEvent event);

   boolean shouldIntercept(StatusEvent event);
}
