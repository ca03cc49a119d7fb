/*
 * A folding function that merges each context element into the accumulated value, casting the
 * element to ExecutionContext.Element.
 */
package app.core;

public final class ContextMerger implements ComposableContent {
   @Override
   public final Object invoke(Object accumulated, Object element) {
      return ContextMerging.merge(accumulated, (ExecutionContext.Element)element);
   }
}
