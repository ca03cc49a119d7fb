package app.core;

public final class ThrowableSuppressor {
    private ThrowableSuppressor() {
    }

    public static void addSuppressed(Throwable cause, Throwable suppressed) {
        cause.addSuppressed(suppressed);
    }
}
