/*
 * Exposes Arrays.asList, which returns a fixed-size list view backed by the given array.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

public abstract class ObjectArrays {
   public static List asList(Object[] array) {
      return Arrays.asList(array);
   }
}
