/*
 * Holds one shared Logger, obtained once when the class initializes.
 */
package app.core;

public abstract class LogHolder implements LoggerProvider {
    public static final Logger logger = Logger.getLogger();
}
