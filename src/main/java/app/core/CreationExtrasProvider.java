/*
 * Supplies CreationExtras for a view model, preferring a caller-given producer and otherwise
 * falling back to the defaults of a lazily resolved navigation entry.
 */
package app.core;

import kotlin.jvm.functions.Function0;

public final class CreationExtrasProvider extends LambdaBase implements Function0 {
   public final Function0 extrasProducer;
   public final Lazy navEntry;

   public CreationExtrasProvider(Function0 extrasProducer, Lazy navEntry) {
      super(0);
      this.extrasProducer = extrasProducer;
      this.navEntry = navEntry;
   }

   @Override
   public final CreationExtras invoke() {
      Function0 producer = this.extrasProducer;
      if (producer != null) {
         CreationExtras extras = (CreationExtras)producer.invoke();
         if (extras != null) {
            return extras;
         }
      }

      // This fallback is reached when the producer is null or returns null, and resolving the lazy
      // is what forces the back stack entry lookup.
      return NavEntryLookup.resolve(this.navEntry).getDefaultViewModelCreationExtras();
   }
}
