/*
 * Cancellation exception with a fixed message, for work cancelled because its coroutine scope left
 * the composition.
 */
package app.core;

public final class CompositionScopeLeftException extends BaseCancellationException {
   public CompositionScopeLeftException() {
      super("The coroutine scope left the composition");
   }
}
