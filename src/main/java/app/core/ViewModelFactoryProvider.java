/*
 * Lazily supplies the default ViewModelProvider factory of a navigation back stack entry.
 */
package app.core;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

public final class ViewModelFactoryProvider extends LambdaBase implements Function0 {
   public final Lazy navEntry;

   public ViewModelFactoryProvider(Lazy navEntry) {
      super(0);
      this.navEntry = navEntry;
   }

   @Override
   public final ViewModelProvider.Factory invoke() {
      // Resolving the shared lazy entry here keeps the factory tied to the same back stack entry
      // as the store.
      return NavEntryLookup.resolve(this.navEntry).getDefaultViewModelProviderFactory();
   }
}
