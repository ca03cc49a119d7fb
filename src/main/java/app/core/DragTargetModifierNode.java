package app.core;

/**
 * Both a DelegatableNode and a DragTarget. It declares nothing of its own.
 */
public interface DragTargetModifierNode extends DelegatableNode, DragTarget {
}
