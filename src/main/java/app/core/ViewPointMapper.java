/*
 * Composes, into a caller-supplied float array, the chain of translations and matrices that place
 * a view within its window. calculateWindowMatrix resets the target and recurses from the view up
 * to its root. On the way back down it applies each view's scroll, its position and any
 * non-identity transform. matrixValues and location are scratch buffers reused on every call, so
 * all calls on one instance share them.
 */
package app.core;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

public final class ViewPointMapper implements PointMapper {
    public final float[] matrixValues;
    public final int[] location;

    /**
     * The marker is ignored, and construction delegates to the one-argument constructor.
     */
    public ViewPointMapper(float[] matrixValues, DefaultArgsMarker instantiationMarker) {
        this(matrixValues);
    }

    @Override
    public void calculateWindowMatrix(View view, float[] target) {
        CheckUtils.reset(target);
        applyViewTransforms(view, target);
    }

    public ViewPointMapper(float[] matrixValues) {
        this.matrixValues = matrixValues;
        this.location = new int[2];
    }

    /**
     * The view's Matrix is copied into matrixValues first, so the shared buffer is overwritten on
     * each use.
     */
    public final void preTransform(float[] target, Matrix matrix) {
        MatrixUtils.setFrom(this.matrixValues, matrix);
        PointMath.concat(target, this.matrixValues);
    }

    public final void preTranslate(float[] target, float x, float y) {
        PointMath.translate(target, x, y, this.matrixValues);
    }

    // Walks up to the root first, then applies each view's scroll, offset and matrix on the way down
    public final void applyViewTransforms(View view, float[] target) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            applyViewTransforms((View) parent, target);
            // Recursion runs first, so parent transforms are already in target before this view's
            // own. For example, with scrollX 4 and left 10, x is shifted by -4 and then by +10, a
            // net +6.
            preTranslate(target, -(float) view.getScrollX(), -(float) view.getScrollY());
            preTranslate(target, view.getLeft(), view.getTop());
        } else {
            // A view with no View parent is the root; its window position from getLocationInWindow
            // stands in for left and top.
            int[] windowLocation = this.location;
            view.getLocationInWindow(windowLocation);
            preTranslate(target, -(float) view.getScrollX(), -(float) view.getScrollY());
            preTranslate(target, windowLocation[0], windowLocation[1]);
        }
        Matrix matrix = view.getMatrix();
        // An identity matrix would change nothing, so copying and concatenating it is skipped.
        if (!matrix.isIdentity()) {
            preTransform(target, matrix);
        }
    }
}
