/*
 * Produces a value from a ProviderScope; the result is an untyped Object, so callers cast it.
 */
package app.core;

public interface ValueProvider {
   Object provide(ProviderScope scope);
}
