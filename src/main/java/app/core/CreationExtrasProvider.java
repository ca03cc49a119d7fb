package app.core;

public final class CreationExtrasProvider extends LambdaBase implements ZeroArgFunction {
   public final ZeroArgFunction extrasProducer;
   public final Lazy navEntry;

   public CreationExtrasProvider(ZeroArgFunction extrasProducer, Lazy navEntry) {
      super(0);
      this.extrasProducer = extrasProducer;
      this.navEntry = navEntry;
   }

   /**
    * Producer extras win. A null producer or a null result falls back to the nav entry's defaults.
    */
   @Override
   public final CreationExtras invoke() {
      ZeroArgFunction producer = this.extrasProducer;
      if (producer != null) {
         CreationExtras extras = (CreationExtras)producer.invoke();
         if (extras != null) {
            return extras;
         }
      }

      return NavEntryLookup.resolve(this.navEntry).getDefaultViewModelCreationExtras();
   }
}
