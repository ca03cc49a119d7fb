package app.core;

/**
 * Marks the synthetic constructors of TextGeometricTransform; never instantiated.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
