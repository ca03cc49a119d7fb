/*
 * Holds a mutable static flag that is false until set, plus a shared handler set to
 * FlagHandler.instance when the class loads.
 */
package app.core;

public abstract class GlobalFlag {
   public static boolean isEnabled;
   public static final DragNodeVisitor handler;

   static {
      handler = FlagHandler.instance;
   }

   public static final boolean isEnabled() {
      return isEnabled;
   }
}
