/*
 * Captures a native crash session's ID, app ID, timestamp and static data at construction. When
 * the deferred Crashlytics component supplies its provider, handle forwards these stored values
 * together with that provider to the deferred proxy. This defers the native session registration
 * until the provider exists.
 */
package app.core;

import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class NativeSessionHandler implements Deferred.DeferredHandler {
   public final String sessionId;
   public final String appId;
   public final long timestamp;
   public final StaticSessionData sessionData;

   public NativeSessionHandler(String sessionId, String appId, long timestamp, StaticSessionData sessionData) {
      this.sessionId = sessionId;
      this.appId = appId;
      this.timestamp = timestamp;
      this.sessionData = sessionData;
   }

   @Override
   public final void handle(Provider provider) {
      // Runs when the provider arrives, using only the values fixed at construction.
      CrashlyticsNativeComponentDeferredProxy.a(this.sessionId, this.appId, this.timestamp, this.sessionData, provider);
   }
}
