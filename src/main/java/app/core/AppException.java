/*
 * A checked exception that carries only a message, passed to Exception.
 */
package app.core;

public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
