/*
 * Visitor run over a drag-target subtree when a drag ends. For each attached node it tells the
 * node's session target that the drag ended and clears both target references; a detached node's
 * whole subtree is skipped.
 */
package app.core;

public final class ClearDropTarget extends Lambda implements DragNodeVisitor {
   public final DragEvent $dragEvent;

   public ClearDropTarget(DragEvent event) {
      // Arity one: the single argument is the visited node.
      super(1);
      this.$dragEvent = event;
   }

   public final TraversalResult clearNode(DragTargetNode node) {
      if (!node.getNode().isAttached()) {
         return TraversalResult.SkipSubtreeAndContinueTraversal;
      } else {
         DragTarget target = node.currentTarget;
         if (target != null) {
            target.onDragEnded(this.$dragEvent);
         }

         node.currentTarget = null;
         node.lastTarget = null;
         return TraversalResult.ContinueTraversal;
      }
   }

   @Override
   public Object invoke(Object p1) {
      return this.clearNode((DragTargetNode) p1);
   }
}
