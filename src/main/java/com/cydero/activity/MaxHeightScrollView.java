/*
 * A ScrollView whose measured height is capped at maxHeight. The cap becomes half the display
 * height when the view is built from XML attributes outside the layout editor; otherwise it stays
 * 0.
 */
package com.cydero.activity;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Height cap in pixels; 0 unless applyMaxHeight found non-null attributes.
     */
    public int maxHeight;

    public MaxHeightScrollView(final Context context) {
        super(context);
    }

    public MaxHeightScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyMaxHeight(context, attrs);
        }
    }

    public MaxHeightScrollView(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyMaxHeight(context, attrs);
        }
    }

    // Limits the height to half of the screen height
    public final void applyMaxHeight(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Example: a display 1920 px high gives a cap of 960 px.
            maxHeight = displayMetrics.heightPixels / 2;
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // AT_MOST lets the content be shorter than maxHeight but never taller; when maxHeight is 0
        // the view gets at most zero height.
        final int maxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, maxHeightSpec);
    }
}
