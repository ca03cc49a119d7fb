/*
 * Wraps a Future so that apply() cancels it without interrupting a task already running;
 * cancelling after it has completed does nothing.
 */
package app.core;

import java.util.concurrent.Future;

public final class DisposableFutureHandle implements Callback {
    public final Future future;

    public DisposableFutureHandle(Future future) {
        this.future = future;
    }

    @Override
    public void apply() {
        future.cancel(false);
    }

    @Override
    public String toString() {
        return "DisposableFutureHandle[" + this.future + "]";
    }
}
