package app.core;

/**
 * A continuation that completed with an exception.
 */
public class ContinuationBase {
    public final Throwable cause;
    public final boolean handled;

    public ContinuationBase(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }
}
