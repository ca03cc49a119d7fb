/*
 * Adapts a one-argument function to map entries: each argument is cast to Map.Entry and handed to
 * EntryOwner.mapEntry with the stored owner.
 */
package app.core;

import java.util.Map;

public final class EntryMapper implements DragNodeVisitor {
   public final EntryOwner owner;

   public EntryMapper(EntryOwner owner) {
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object entry) {
      return EntryOwner.mapEntry(this.owner, (Map.Entry)entry);
   }
}
