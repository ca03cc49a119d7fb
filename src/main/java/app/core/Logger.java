/*
 * getLogger returns a new Logger on each call; the class has no state.
 */
package app.core;

public class Logger {
    public static Logger getLogger() {
        return new Logger();
    }
}
