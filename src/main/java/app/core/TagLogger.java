/*
 * Writes verbose Android log lines under a fixed tag, gated by a public on/off flag.
 */
package app.core;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class TagLogger {
    /**
     * Starts false, so nothing is logged until a caller sets it to true.
     */
    public boolean enabled;
    public final String tag;

    public TagLogger(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void logVerbose(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // When disabled the message is dropped, though the null check above still runs.
        if (enabled) {
            Log.v(tag, message);
        }
    }
}
