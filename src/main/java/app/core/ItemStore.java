/*
 * Store of items addressed by a long index, with operations to release, replace and collect items.
 */
package app.core;

import java.util.List;

public interface ItemStore {
   void release(Object item, long index);

   void replace(Object oldItem, Object newItem, long index);

   List collect(Object target, long index);
}
