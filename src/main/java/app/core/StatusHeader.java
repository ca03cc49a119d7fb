package app.core;

/**
 * An HTTP status paired with the header it requires.
 */
public class StatusHeader {
    public final int status;
    public final String headerName;

    public StatusHeader(int status, String headerName) {
        this.status = status;
        this.headerName = headerName;
    }
}
