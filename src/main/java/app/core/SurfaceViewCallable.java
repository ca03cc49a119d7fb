/*
 * Exposes LedSurfaceView.SurfaceThread.threadStartedMessage() as a raw Callable, returning its
 * value on each call.
 */
package app.core;

import com.cydero.surface.LedSurfaceView;

import java.util.concurrent.Callable;

public final class SurfaceViewCallable implements Callable {

    @Override
    public final Object call() {
        return LedSurfaceView.SurfaceThread.threadStartedMessage();
    }
}
