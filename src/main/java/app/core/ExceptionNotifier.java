/*
 * Passes a failure to each registered ExceptionHandler in turn. It then attaches a diagnostic for
 * the context as a suppressed exception and propagates the original.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;

public abstract class ExceptionNotifier {
   public static final void reportFailure(ExecutionContext context, Throwable exception) {
      Iterator<ExceptionHandler> handlers = ((Collection<ExceptionHandler>)ExceptionHandlers.getHandlers()).iterator();

      while(handlers.hasNext()) {
         ExceptionHandler handler = handlers.next();

         try {
            handler.handleException(context, exception);
         } catch (Throwable handlerError) {
            // An error thrown by a handler is combined with the original through
            // HandlerErrors.wrap and handed to propagate, so it does not escape the catch block.
            ExceptionHandlers.propagate(HandlerErrors.wrap(exception, handlerError));
         }
      }

      try {
         ContextDiagnosticException diagnostic = new ContextDiagnosticException(context);
         exception.addSuppressed(diagnostic);
      } catch (Throwable ignored) {
      }

      ExceptionHandlers.propagate(exception);
   }
}
