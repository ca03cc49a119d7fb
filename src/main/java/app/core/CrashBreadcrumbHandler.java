/*
 * Breadcrumb handler that passes each breadcrumb message, unchanged, to the log method of the
 * CrashlyticsCore instance given at construction.
 */
package app.core;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

public final class CrashBreadcrumbHandler implements BreadcrumbHandler {
    public final CrashlyticsCore crashlytics;

    public CrashBreadcrumbHandler(CrashlyticsCore crashlyticsCore) {
        this.crashlytics = crashlyticsCore;
    }

    @Override
    public final void handleBreadcrumb(String message) {
        this.crashlytics.log(message);
    }
}
