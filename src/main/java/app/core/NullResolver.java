/*
 * Resolver that always returns null, giving callers a fixed absent ResolvedValue.
 */
package app.core;

public abstract class NullResolver {
   public static final ResolvedValue resolve() {
      return null;
   }
}
