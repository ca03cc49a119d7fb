/*
 * Visitor run at the start of a drag session. For each attached node it asks the node's provider
 * for a target, registers nodes that got one with the owner's drag-drop manager, and ORs each
 * outcome into the flag that hasDroppableChild returns.
 */
package app.core;

public final class DropTargetSearch extends Lambda implements DragNodeVisitor {
   public final BooleanRef $found;
   public final DragEvent $dragEvent;
   public final DragTargetNode rootNode;

   public DropTargetSearch(DragEvent event, DragTargetNode rootNode, BooleanRef found) {
      super(1);
      this.$dragEvent = event;
      this.rootNode = rootNode;
      this.$found = found;
   }

   public final TraversalResult visitNode(DragTargetNode node) {
      if (!node.isAttached()) {
         return TraversalResult.SkipSubtreeAndContinueTraversal;
      }

      if (node.currentTarget != null) {
         // A target still set means the previous session was not cleared, so the traversal fails
         // here instead of overwriting it.
         DragUtilsKt.throwIllegalStateException("DragAndDropTarget self reference must be null at the start of a drag and drop session");
      }

      node.currentTarget = (DragTarget) node.rootProvider.invoke(this.$dragEvent);
      boolean accepted = node.currentTarget != null;

      if (accepted) {
         NodeOwners.ownerOf(this.rootNode).dragDropManager().addDropTarget(node);
      }

      // Traversal continues after a match, so every attached node gets its currentTarget set for
      // the session.
      this.$found.value = this.$found.value || accepted;
      return TraversalResult.ContinueTraversal;
   }

   @Override
   public Object invoke(Object p1) {
      return this.visitNode((DragTargetNode) p1);
   }
}
