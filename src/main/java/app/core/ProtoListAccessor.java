/*
 * Reads, freezes, merges and grows list fields stored at raw field offsets inside message objects.
 * Whenever a new list is made, it writes the replacement back through UnsafeAccess.
 */
package app.core;

import java.util.List;

/**
 * Accessor for list fields.
 */
public final class ProtoListAccessor implements ItemStore {

  @Override
  public void makeImmutable(Object message, long offset) {
    getList(message, offset).makeImmutable();
  }

  @Override
  public void merge(Object message, Object otherMessage, long offset) {
    ProtoInternal.ProtoList xlist = getList(message, offset);
    ProtoInternal.ProtoList ylist = getList(otherMessage, offset);

    int xSize = xlist.size();
    int ySize = ylist.size();
    // When both lists have items, a non-modifiable target is first copied with room for both; for
    // example, sizes 3 and 2 give a capacity of 5.
    if (xSize > 0 && ySize > 0) {
      if (!xlist.isModifiable()) {
        xlist = xlist.mutableCopyWithCapacity(xSize + ySize);
      }
      xlist.addAll(ylist);
    }

    // If the target was empty, the other message's list object itself is stored, so both messages
    // then share one list.
    Object mergedList = xSize > 0 ? xlist : ylist;
    UnsafeAccess.putObject(message, offset, mergedList);
  }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public List mutableListAt(Object message, long offset) {
    ProtoInternal.ProtoList list = getList(message, offset);
    if (!list.isModifiable()) {
      int size = list.size();
      // An empty list grows to capacity 10 and any other list doubles, for example from 4 to 8,
      // and the copy replaces the field.
      int newSize = size == 0 ? 10 : size * 2;
      list = list.mutableCopyWithCapacity(newSize);
      UnsafeAccess.putObject(message, offset, list);
    }
    return list;
  }

  @SuppressWarnings("unchecked")
  public static ProtoInternal.ProtoList getList(Object message, long offset) {
    return (ProtoInternal.ProtoList) UnsafeAccess.getObject(message, offset);
  }

}
