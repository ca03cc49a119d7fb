package app.core;

import java.util.Map;

/**
 * getMap only forwards to the delegate. The action runs only when runAction is called, never from
 * getMap.
 */
public final class DelegatingMapProvider implements MapProvider {
   public final ZeroArgFunction action;
   public final MapProvider delegate;

   public DelegatingMapProvider(MapProvider delegate, ZeroArgFunction action) {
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
