/*
 * Wraps another MapProvider: getMap returns the delegate's map unchanged, while runAction
 * separately invokes the stored callback, which getMap never calls.
 */
package app.core;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class DelegatingMapProvider implements MapProvider {
   public final Function0 action;
   public final MapProvider delegate;

   public DelegatingMapProvider(MapProvider delegate, Function0 action) {
      this.action = action;
      this.delegate = delegate;
   }

   public final void runAction() {
    this.action.invoke();
   }

   @Override
   public Map getMap() {
      return this.delegate.getMap();
   }
}
