/*
 * A single action with no arguments and no result, run through apply.
 */
package app.core;

public interface Callback {

    void apply();
}
