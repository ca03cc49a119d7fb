/*
 * Four redirect outcomes; all returns a fresh array of them in declaration order.
 */
package app.core;

public enum RedirectState {
    None,
    Cancelled,
    Redirected,
    RedirectCancelled;

    public static final RedirectState[] all() {
        return new RedirectState[]{None, Cancelled, Redirected, RedirectCancelled};
    }
}
