/*
 * Callback on a node that computes a result from a value within the given scope.
 */
package app.core;

public interface ResultCallback extends DelegatableNode {
   Object apply(CallbackScope scope, Object value);
}
