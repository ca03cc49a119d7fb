/*
 * Callback that receives a view with its window insets and returns insets.
 */
package app.core;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
