/*
 * Styles a window's status and navigation bars from two BarStyle values, with flags for whether
 * list scrolling makes each bar light.
 */
package app.core;

import android.view.View;
import android.view.Window;

public interface WindowStyler {

    void applyWindowStyle(BarStyle statusBarInsets,
                          BarStyle navigationBarInsets, Window window,
                          View rootView, boolean listScrollMakesLightStatusBar,
                          boolean listScrollMakesLightNavBar);

    void resetWindow(Window window);
}
