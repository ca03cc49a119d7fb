/*
 * Node in a modifier tree that takes part in drag and drop. It keeps the target its own provider
 * returned for the session in currentTarget and the hovered descendant node in lastTarget.
 * hasDroppableChild starts a session by walking the subtree with DropTargetSearch; updateTarget
 * uses DropTargetCheck to find the descendant under the pointer and sends the matching exit
 * notifications; onDragEnded clears the nodes through ClearDropTarget. Move and drop events go to
 * this node's own target when it has one, otherwise to the hovered child.
 */
package app.core;

import app.core.DragTargetNode.Companion.NoValue;

public final class DragTargetNode extends NodeModifier.Node implements TargetNode, DragTargetModifierNode {
   public static final int maxDepth;
   public static final DragTargetNode.Companion Companion = new DragTargetNode.Companion((DefaultConstructorMarker) null);
   public final DragNodeVisitor rootProvider;
   public DragTarget currentTarget;
   public DragTargetModifierNode lastTarget;
   public final Object defaultValue;

   public DragTargetNode(DragNodeVisitor rootProvider) {
      this.rootProvider = rootProvider;
      this.defaultValue = NoValue.INSTANCE;
   }

   @Override
   public void onDragEnded(DragEvent dragEvent) {
      NodeTraversalKt.traverseNodes(this, new ClearDropTarget(dragEvent));
   }

   /**
    * Sets currentTarget on each attached node the traversal reaches and returns true if any
    * provider produced a target.
    */
   public boolean hasDroppableChild(DragEvent dragEvent) {
      BooleanRef found = new BooleanRef();
      NodeTraversalKt.traverseNodes(this, new DropTargetSearch(dragEvent, this, found));
      return found.value;
   }

   @Override
   public void onDragExit(DragEvent dragEvent) {
      // Both this node's target and the hovered child get the exit; only the child reference is
      // dropped, and currentTarget stays for the rest of the session.
      DragTarget target = this.currentTarget;
      if (target != null) {
         target.onDragExit(dragEvent);
      }

      DragTarget childTarget = this.lastTarget;
      if (childTarget != null) {
         childTarget.onDragExit(dragEvent);
      }

      this.lastTarget = null;
   }

   @Override
   public void onDragDrop(DragEvent dragEvent) {
      // This node's own target takes precedence; the child only receives the drop when
      // currentTarget is null.
      DragTarget target = this.currentTarget;
      if (target == null) {
         DragTarget childTarget = this.lastTarget;
         if (childTarget != null) {
            childTarget.onDragDrop(dragEvent);
         }
         return;
      }
      target.onDragDrop(dragEvent);
   }

   @Override
   public void onDragMoved(DragEvent dragEvent) {
      // Same precedence as onDragDrop: own target first, hovered child only as a fallback.
      DragTarget target = this.currentTarget;
      if (target == null) {
         DragTarget childTarget = this.lastTarget;
         if (childTarget != null) {
            childTarget.onDragMoved(dragEvent);
         }
         return;
      }
      target.onDragMoved(dragEvent);
   }

   @Override
   public boolean canAcceptDrop(DragEvent dragEvent) {
      // Opposite order from drops and moves: a hovered child answers first, and only without one
      // does this node's target decide; with neither, the drop is refused.
      DragTarget childTarget = this.lastTarget;
      if (childTarget == null) {
         DragTarget target = this.currentTarget;
         if (target != null) {
            return target.canAcceptDrop(dragEvent);
         }
         return false;
      }
      return childTarget.canAcceptDrop(dragEvent);
   }

   @Override
   public void reset() {
      this.currentTarget = null;
      this.lastTarget = null;
   }

   @Override
   public void updateTarget(DragEvent dragEvent) {
      DragTargetModifierNode previousTarget = this.lastTarget;
      DragTargetModifierNode target;
      // The previous child is kept while the event position stays inside its bounds, so no
      // descendant search runs on each such move.
      if (previousTarget != null && NodeTraversalKt.isInBoundsOfNode(previousTarget, DragEventUtils.positionOf(dragEvent))) {
         target = previousTarget;
      } else {
         target = null;
         if (this.getNode().isAttached()) {
            ObjectRef result = new ObjectRef();
            TraversalKt.traverseDescendants(this, new DropTargetCheck(result, this, dragEvent));
            target = (DragTargetModifierNode) result.value;
         }
      }

      // Pointer moved from this node onto a child: the child is passed to hitTestAndAdd and this
      // node's own target gets an exit.
      if (target != null && previousTarget == null) {
         NodeTraversalKt.hitTestAndAdd(target, dragEvent);
         DragTarget current = this.currentTarget;
         if (current != null) {
            current.onDragExit(dragEvent);
         }
      } else if (target == null && previousTarget != null) {
         DragTarget current = this.currentTarget;
         if (current != null) {
            NodeTraversalKt.hitTestAndAdd(current, dragEvent);
         }

         previousTarget.onDragExit(dragEvent);
      } else if (Intrinsics.areEqual(target, previousTarget)) {
         if (target != null) {
            target.updateTarget(dragEvent);
         } else {
            DragTarget current = this.currentTarget;
            if (current != null) {
               current.updateTarget(dragEvent);
            }
         }
      } else {
         // Moved straight from one child to another: the new one is passed to hitTestAndAdd and
         // the old one gets the exit.
         if (target != null) {
            NodeTraversalKt.hitTestAndAdd(target, dragEvent);
         }

         if (previousTarget != null) {
            previousTarget.onDragExit(dragEvent);
         }
      }

      this.lastTarget = target;
   }

   @Override
   public Object getTraverseKey() {
      return this.defaultValue;
   }

   static {
      maxDepth = 8;
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public static final class NoValue {
         public static final NoValue INSTANCE = new NoValue();
      }
   }
}
