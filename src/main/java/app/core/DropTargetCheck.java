/*
 * Descendant visitor used by DragTargetNode.updateTarget to find the node under the pointer. It
 * stops at the first node that the owner's drag-drop manager has in the current session and whose
 * bounds contain the event position, and stores that node in the shared result reference.
 */
package app.core;

public final class DropTargetCheck extends Lambda implements DragNodeVisitor {
   public final ObjectRef $result;
   public final DragTargetNode rootNode;
   public final DragEvent $dragEvent;

   public DropTargetCheck(ObjectRef result, DragTargetNode rootNode, DragEvent event) {
      super(1);
      this.$result = result;
      this.rootNode = rootNode;
      this.$dragEvent = event;
   }

   public final TraversalResult visitCandidate(TargetNode candidate) {
      DragTargetNode node = (DragTargetNode) candidate;
      // The first match cancels the traversal, so visiting order decides between overlapping
      // nodes; with no match the result stays null.
      if (NodeOwners.ownerOf(this.rootNode).dragDropManager().isInSession(node) && NodeTraversalKt.isInBoundsOfNode(node, DragEventUtils.positionOf(this.$dragEvent))) {
         this.$result.value = candidate;
         return TraversalResult.CancelTraversal;
      }
      return TraversalResult.ContinueTraversal;
   }

   @Override
   public Object invoke(Object p1) {
      return this.visitCandidate((TargetNode) p1);
   }
}
