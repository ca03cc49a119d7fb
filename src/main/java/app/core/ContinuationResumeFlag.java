/*
 * Records that a continuation ended exceptionally. When no cause is given, it uses a
 * CancellationException whose message names the continuation. markResumed flips an atomic flag
 * from 0 to 1, so across all threads only the first caller gets true.
 */
package app.core;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CompletedExceptionally;

public final class ContinuationResumeFlag extends CompletedExceptionally {
    public static final AtomicIntegerFieldUpdater resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(ContinuationResumeFlag.class, "_resumed$volatile");
    // Looked up by name through resumedUpdater
    private volatile int _resumed$volatile;

    public static final AtomicIntegerFieldUpdater getResumedUpdater() {
        return resumedUpdater;
    }

    public ContinuationResumeFlag(Continuation continuation, Throwable cause, boolean flag) {
        super(cause == null ? new CancellationException("Continuation " + continuation + " was cancelled normally") : cause, flag);
        this._resumed$volatile = 0;
    }

    /**
     * The compare-and-set expects 0, so every call after the first successful one returns false.
     */
    public final boolean markResumed() {
        return getResumedUpdater().compareAndSet(this, 0, 1);
    }
}
