/*
 * Static argument checks that throw on bad input and otherwise return the value, so a check can
 * sit inside an assignment.
 */
package app.core;

/**
 * Argument checks that return the checked value.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            // The message names the argument, for example "id must not be null".
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }

    public static int checkNonNegative(int value, String name) {
        // Zero passes; only values below zero throw, with the value in the message.
        if (value < 0) {
            throw new IllegalArgumentException(name + " must not be negative but was " + value);
        }
        return value;
    }
}
