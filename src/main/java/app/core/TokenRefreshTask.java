/*
 * Runnable that calls FirebaseMessaging's static method i with the held instance.
 */
package app.core;

import com.google.firebase.messaging.FirebaseMessaging;

public final class TokenRefreshTask implements Runnable {
   public final FirebaseMessaging messaging;

   public TokenRefreshTask(FirebaseMessaging messaging) {
      this.messaging = messaging;
   }

   @Override
   public final void run() {
      // The call receives the instance captured in the constructor.
      FirebaseMessaging.i(this.messaging);
   }
}
