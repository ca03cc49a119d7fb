/*
 * Helpers for drag-and-drop targets: a bounds test that checks a node's layout rectangle in root
 * coordinates against a packed position, a hit step that reports entry and then movement to a
 * target, and a visitor walk. The first three public methods only forward to the last three.
 */
package app.core;

public abstract class NodeTraversalKt {
   public static final boolean isInBoundsOfNode(DragTargetModifierNode node, long position) {
      return isPositionInBounds(node, position);
   }

   public static final void hitTestAndAdd(DragTarget target, DropEvent event) {
      hitTestSubtree(target, event);
   }

   public static final void traverseNodes(TraversalNode node, DragNodeVisitor visitor) {
      traverseChildren(node, visitor);
   }

   /**
    * Returns false early when either the modifier node or its layout coordinates are detached, so
    * size and root position are read only for attached coordinates.
    */
   public static final boolean isPositionInBounds(DragTargetModifierNode node, long position) {
      boolean attached = node.getNode().isAttached();
      boolean notInBounds = false;
      if(!attached) {
        return false;
      }

      LayoutCoords coordinates = NodeUtils.layoutNodeOf(node).getCoordinates();
      if(!coordinates.isAttached()) {
        return false;
      }

      long packed = coordinates.getSize();
      int width = IntSizes.getWidth(packed);
      int height = IntSizes.getHeight(packed);
      packed = CoordsUtils.positionInRoot(coordinates);
      float left = Offsets.getX(packed);
      float top = Offsets.getY(packed);
      boolean inBounds = notInBounds;
      // Edges are inclusive on all four sides: with left 10 and width 20, x values 10 through 30
      // pass, so a point on the right edge counts as inside.
      if(left <= Offsets.getX(position)) {
        inBounds = notInBounds;
        if(Offsets.getX(position) <= (float)width + left) {
          inBounds = notInBounds;
          if(top <= Offsets.getY(position)) {
            float y = Offsets.getY(position);
            inBounds = notInBounds;
            if(y <= top + (float)height) {
              inBounds = true;
            }
          }
        }
      }

      return inBounds;
}
   public static final void hitTestSubtree(DragTarget target, DropEvent event) {
      // onEntered is sent before onMoved for the same event.
      target.onEntered(event);
      target.onMoved(event);
   }
   // Descends into the subtree only when the visitor asks to continue
   public static final void traverseChildren(TraversalNode node, DragNodeVisitor visitor) {
      if(visitor.invoke(node) == TraversalAction.ContinueTraversal) {
         TraversalUtils.visitDescendants(node, visitor);
      }
   }
}
