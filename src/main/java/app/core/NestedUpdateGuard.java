/*
 * Links guards into a chain through parent, each one holding a single instance. A candidate that
 * matches any instance up the chain is rejected with an IllegalStateException carrying
 * NESTED_UPDATE_MESSAGE. As a ContextMap element, every guard returns the shared
 * Companion.Key.INSTANCE as its key and passes plus, get, minusKey and fold to
 * ContextMap.Element.DefaultImpls.
 */
package app.core;

/**
 * Marker element added to the coroutine context of updateData blocks started by a given
 * DataStore instance. It is used to detect when updateData calls are nested for the
 * same DataStore instance.
 */
public final class NestedUpdateGuard implements ContextMap.Element {
   public static final Companion COMPANION = new Companion();

   public static final String NESTED_UPDATE_MESSAGE =
       "Calling updateData inside updateData on the same DataStore instance is not supported\n"
          + "since updates made in the parent updateData call will not be visible to the nested\n"
          + "updateData call. See https://issuetracker.google.com/issues/241760537 for details.";

   public final NestedUpdateGuard parent;
   public final DataInstance instance;

   public NestedUpdateGuard(NestedUpdateGuard parent, DataInstance instance) {
      this.parent = parent;
      this.instance = instance;
   }

   /**
    * Compares by reference, not equals, first against this guard and then recursively up the
    * parents. For a chain C -> B -> A where only A holds the candidate, C and B pass and A throws.
    * A null parent ends the walk without error.
    */
   public void checkNotNested(DataSource candidate) {
      if (this.instance == candidate) {
         throw new IllegalStateException(NESTED_UPDATE_MESSAGE);
      }
      NestedUpdateGuard parent = this.parent;
      if (parent != null) {
         parent.checkNotNested(candidate);
      }
   }

   @Override
   public ContextMap.Key getKey() {
      return Companion.Key.INSTANCE;
   }

   @Override
   public ContextMap plus(ContextMap context) {
      return ContextMap.Element.DefaultImpls.plus(this, context);
   }

   @Override
   public ContextMap.Element get(ContextMap.Key key) {
      return ContextMap.Element.DefaultImpls.get(this, key);
   }

   @Override
   public ContextMap minusKey(ContextMap.Key key) {
      return ContextMap.Element.DefaultImpls.minusKey(this, key);
   }

   @Override
   public Object fold(Object initial, ComposableContent operation) {
      return ContextMap.Element.DefaultImpls.fold(this, initial, operation);
   }

   public static final class Companion {
      public Companion() {}

      /**
       * Key identifying this element in the coroutine context.
       */
      public static final class Key implements ContextMap.Key {
         public static final Key INSTANCE = new Key();
         public Key() {}
      }
   }
}
