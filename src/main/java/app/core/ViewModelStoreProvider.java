/*
 * Lazily supplies the ViewModelStore of a navigation back stack entry.
 */
package app.core;

import kotlin.jvm.functions.Function0;

public final class ViewModelStoreProvider extends LambdaBase implements Function0 {
   public final Lazy navEntry;

   public ViewModelStoreProvider(Lazy navEntry) {
      super(0);
      this.navEntry = navEntry;
   }

   @Override
   public final ViewModelStore invoke() {
      // Resolving the lazy here scopes the view model to that back stack entry.
      return NavEntryLookup.resolve(this.navEntry).getViewModelStore();
   }
}
