/*
 * One shared static monitor, reached through LOCK or getLock(), for synchronizing on.
 */
package app.core;

public abstract class SharedLock {
    public static final Object LOCK = new Object();

    public static final Object getLock() {
        return LOCK;
    }
}
