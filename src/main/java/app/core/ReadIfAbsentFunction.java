/*
 * Bound reference, arity two, to OptionalFieldReader.readIfAbsent, so ElementTracker can call it
 * as a generic two-argument function on the stored receiver.
 */
package app.core;

public final class ReadIfAbsentFunction extends BoundFunctionRef implements ComposableContent {
   public ReadIfAbsentFunction(Object receiver) {
      super(2, receiver, OptionalFieldReader.class, "readIfAbsent", "readIfAbsent(Lkotlinx/serialization/descriptors/SerialDescriptor;I)Z", 0);
   }

   public final Boolean invokeBoxed(FieldDescriptor descriptor, int index) {
      NullChecks.checkParameter(descriptor, "p0");
      return OptionalFieldReader.delegateReadIfAbsent((OptionalFieldReader)this.receiver, descriptor, index);
   }

   @Override
   public Object invoke(Object descriptor, Object index) {
      // Unboxes the index from any Number, for example a Long 3 becomes int 3, before delegating.
      // The Boolean result is returned boxed.
      return this.invokeBoxed((FieldDescriptor)descriptor, ((Number)index).intValue());
   }
}
