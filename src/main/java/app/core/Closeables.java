package app.core;

public abstract class Closeables {
    // Closes the resource; a failure while closing is attached to the given cause
    public static final void closeSafely(AutoCloseable closeable,
                                         Throwable cause) {
        if (closeable != null) {
            // A close failure is added as suppressed, so the pending cause still propagates.
            if (cause != null) {
                try {
                    ResourceCloser.close(closeable);
                } catch (Throwable suppressed) {
                    cause.addSuppressed(suppressed);
                }
            } else {
                // Without a cause, a close failure reaches the caller. A null closeable does
                // nothing.
                ResourceCloser.close(closeable);
            }

        }
    }
}
