/*
 * Lazily finds the back stack entry for a fixed navigation graph id through the fragment's
 * NavController.
 */
package app.core;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;

import kotlin.jvm.functions.Function0;

public final class NavControllerProvider extends LambdaBase implements Function0 {
   public final Fragment fragment;
   public final int navGraphId;

   public NavControllerProvider(Fragment fragment, int navGraphId) {
      super(0);
      this.fragment = fragment;
      this.navGraphId = navGraphId;
   }

   @Override
   public final NavBackStackEntry invoke() {
      // getBackStackEntry throws IllegalArgumentException if the graph id is not on the back
      // stack, so this must run while that graph is active.
      return FragmentNavigation.findNavController(this.fragment).getBackStackEntry(this.navGraphId);
   }
}
