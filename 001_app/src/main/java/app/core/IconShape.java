package app.core;

/**
 * The shape of a drawn LED dot.
 */
public enum IconShape {
    CIRCLE, OVAL, ROUNDED_RECT
}
