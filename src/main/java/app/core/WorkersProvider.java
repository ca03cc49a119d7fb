package app.core;

import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;

public final class WorkersProvider implements ZeroArgFunction {
    @Override
    public final Object invoke() {
        // Returns whatever CrashlyticsWorkers.Companion.b() gives, on every call.
        return CrashlyticsWorkers.Companion.b();
    }
}
