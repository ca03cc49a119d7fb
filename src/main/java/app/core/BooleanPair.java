/*
 * Holds two fixed boolean values, both true when built with the no-argument constructor.
 */
package app.core;

public class BooleanPair implements FlagProvider, FlagConsumer {
    public final boolean first;
    public final boolean second;

    public BooleanPair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public BooleanPair() {
        this(true, true);
    }
}
