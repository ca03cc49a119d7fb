/*
 * Runs a handler on an element and turns any throwable into a DeliveryException, either by
 * creating one or by adding the failure as suppressed to an earlier one; callAndReport sends any
 * resulting exception to ErrorReporter.
 */
package app.core;

public abstract class UndeliveredElements {
    public static final void callAndReport(Function1 handler, Object element, ExceptionHandler context) {
        DeliveryException exception = invokeSafely(handler, element, null);
        if (exception != null) {
            ErrorReporter.report(context, exception);
        }
    }

    public static final DeliveryException invokeSafely(Function1 handler, Object element, DeliveryException previous) {
        try {
            handler.invoke(element);
            return previous;
        } catch (Throwable e) {
            // A fresh wrapper is made when there is no earlier exception, or when the earlier
            // one's cause is this same throwable; otherwise the new failure is attached to the
            // earlier exception, which is returned.
            if (previous == null || previous.getCause() == e) {
                return new DeliveryException("Exception in undelivered element handler for " + element, e);
            }
            previous.addSuppressed(e);
            return previous;
        }
    }

    // Bit 2 of mask means the previous exception was not passed and defaults to null
    public static DeliveryException invokeSafelyWithDefault(Function1 handler, Object element, DeliveryException previous, int mask, Object unused) {
        // Only the bit with value 2 is read: mask 1 keeps previous, while mask 2 or 3 drops it;
        // the final argument is ignored.
        return invokeSafely(handler, element, (mask & 2) != 0 ? null : previous);
    }
}
