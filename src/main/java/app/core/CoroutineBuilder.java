package app.core;

/**
 * Each operation is untyped and takes a continuation where one is needed.
 */
public interface CoroutineBuilder {
   Object startBlock(ComposableContent block, Continuation2 continuation);

   TaskDispatcher getDispatcher();

   Object intercept(DragNodeVisitor block, Continuation2 continuation);

   Object suspendStep(Continuation2 continuation);

   Object resumeStep(Continuation2 continuation);
}
