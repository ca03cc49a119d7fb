/*
 * Shared empty arrays, plus a binary search over the first size entries of an ascending int array.
 */
package app.core;

public abstract class ContainerHelpers {
    public static final int[] emptyInts = new int[0];
    public static final Object[] emptyObjects = new Object[0];

    public static final int binarySearch(int[] array, int size, int value) {
        int hi = size - 1;
        int lo = 0;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        // On a miss this returns ~lo, which is always negative; for example, {2,5,9} with size 3
        // and value 6 ends with lo 2 and returns -3.
        return ~lo;
    }
}
