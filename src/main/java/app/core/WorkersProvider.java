/*
 * Function0 whose invoke returns the result of a static call on the CrashlyticsWorkers companion
 * each time it runs.
 */
package app.core;

import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;

import kotlin.jvm.functions.Function0;

public final class WorkersProvider implements Function0 {
    @Override
    public final Object invoke() {
        return CrashlyticsWorkers.Companion.b();
    }
}
