package app.core;

import android.view.View;

/**
 * Receives animation updates for a view.
 */
public interface ViewAnimationListener {
    /**
     * The argument is the view whose animation advanced.
     */
    void onAnimationUpdate(View view);
}
