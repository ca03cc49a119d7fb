/*
 * Holds one fixed int position on top of IndexedBase.
 */
package app.core;

public final class PositionedItem extends IndexedBase {

    public final int position;


    public PositionedItem(int position) {
        this.position = position;
    }
}
