/*
 * Set view extended with add and remove operations, each returning a MutableSetView.
 */
package app.core;

public interface MutableSetView<T> extends SetView<T>, MutableCollectionView<T> {
    MutableSetView<T> addElement(T element);

    MutableSetView<T> removeElement(T element);
}
