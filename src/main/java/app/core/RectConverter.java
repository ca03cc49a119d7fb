/*
 * Converts a Rect to an IntRect by rounding each edge with Math.round.
 */
package app.core;

public abstract class RectConverter {
    public static final IntRect toRect(Rect rect) {
        return new IntRect(Math.round(rect.getLeft()), Math.round(rect.getTop()), Math.round(rect.getRight()), Math.round(rect.getBottom()));
    }
}
