/*
 * Measures time from construction or from the last restart against a fixed interval, using
 * elapsedRealtime, which keeps counting in deep sleep and ignores wall-clock changes.
 */
package app.core;

import android.os.SystemClock;

/**
 * Tells when an interval has passed since it was created or last restarted.
 */
public class IntervalTimer {
    private final long interval;
    private long start = SystemClock.elapsedRealtime();

    public IntervalTimer(long interval) {
        this.interval = interval;
    }

    public boolean hasElapsed() {
        // At exactly interval ms it already counts as elapsed; an interval of 0 or less counts as
        // elapsed at once.
        return SystemClock.elapsedRealtime() - start >= interval;
    }

    public void restart() {
        start = SystemClock.elapsedRealtime();
    }

    public long getInterval() {
        return interval;
    }
}
