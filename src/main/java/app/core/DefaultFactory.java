/*
 * Static factory whose create method returns a new EmptyHolder2 on each call.
 */
package app.core;

public abstract class DefaultFactory {
    public static final EmptyHolder2 create() {
        return new EmptyHolder2();
    }
}
