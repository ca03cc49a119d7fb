/*
 * A generic marker interface with type parameter T and no methods.
 */
package app.core;

public interface MutableCollectionView<T> {
}
