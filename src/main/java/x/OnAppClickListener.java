/*
 * Callbacks that carry the adapter position and the tapped view; the long-press callback returns a
 * boolean.
 */
package x;

import android.view.View;

/**
 * Taps on the rows of an AppSelectionAdapter, by position.
 */
public interface OnAppClickListener {

    void onClick(int position, View view);

    boolean onLongClick(int position, View view);
}
