/*
 * Starts, intercepts, suspends and resumes work through a Continuation, and exposes the
 * TaskDispatcher that the work runs on.
 */
package app.core;

import kotlin.coroutines.Continuation;

public interface CoroutineBuilder {
   Object startBlock(ComposableContent block, Continuation continuation);

   TaskDispatcher getDispatcher();

   Object intercept(DragNodeVisitor block, Continuation continuation);

   Object suspendStep(Continuation continuation);

   Object resumeStep(Continuation continuation);
}
