package app.core;

public final class ResourceCloser {
    private ResourceCloser() {
    }

    /**
     * Closes the resource; a checked failure is rethrown wrapped in a RuntimeException.
     */
    public static void close(AutoCloseable closeable) {
        try {
            closeable.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
