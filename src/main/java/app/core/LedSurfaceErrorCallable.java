/*
 * Holds one exception and, when called, returns whatever LedSurfaceView.threadErrorMessage
 * produces for it, so the error can be passed along as a Callable.
 */
package app.core;

import com.cydero.surface.LedSurfaceView;

import java.util.concurrent.Callable;

public final class LedSurfaceErrorCallable implements Callable {
    public final Exception exception;

    public LedSurfaceErrorCallable(Exception exception) {
        this.exception = exception;
    }

    @Override
    public final Object call() {
        return LedSurfaceView.threadErrorMessage(this.exception);
    }
}
