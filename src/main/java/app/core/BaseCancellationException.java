/*
 * An unchecked CancellationException subclass that takes only a message.
 */
package app.core;

import java.util.concurrent.CancellationException;

public class BaseCancellationException extends CancellationException {
    public BaseCancellationException(String message) {
        super(message);
    }
}
