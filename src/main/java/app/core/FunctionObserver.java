/*
 * Wraps a one-argument function as a LiveData observer, forwarding each changed value to it.
 * Equality and hashing are both keyed on the wrapped function, so two observers wrapping the same
 * function compare equal.
 */
package app.core;

public final class FunctionObserver implements LiveDataObserver, FunctionAdapter {
   public final DragNodeVisitor function;

   public FunctionObserver(DragNodeVisitor function) {
      Intrinsics.checkNotNullParameter(function, "function");
      this.function = function;
   }

   @Override
   public final void onChanged(Object value) {
      this.function.invoke(value);
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = false;
      boolean sameKind;
      // An object counts as comparable only if it is both an observer and a function adapter;
      // anything else, including null, yields false.
      if (other instanceof LiveDataObserver && other instanceof FunctionAdapter) {
         sameKind = true;
      } else {
         sameKind = false;
      }

      if (sameKind) {
         if (!Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate())) {
            return result;
         }

         result = true;
      }

      return result;
   }

   @Override
   public final KotlinFunction getFunctionDelegate() {
      return this.function;
   }

   @Override
   public final int hashCode() {
      // This hashes the same function that equals compares, so equal observers always produce
      // equal hash codes.
      return this.getFunctionDelegate().hashCode();
   }
}
