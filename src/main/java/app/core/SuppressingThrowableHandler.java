/*
 * Attaches one exception as suppressed on another: natively when the platform SDK level is at
 * least 19, otherwise through the parent class.
 */
package app.core;

public abstract class SuppressingThrowableHandler extends ThrowableHandler {
   private final boolean isSdkAtLeast(int version) {
      Integer sdkVersion = PlatformVersion.instance.sdkVersion;
      boolean atLeast;
      // A null SDK version counts as new enough. For example, 18 falls back to the parent, while
      // 19 or null uses the native call.
      if (sdkVersion == null || sdkVersion >= version) {
         atLeast = true;
      } else {
         atLeast = false;
      }

      return atLeast;
   }

   @Override
   public void addSuppressed(Throwable cause, Throwable exception) {
      NullChecks.checkParameter(cause, "cause");
      NullChecks.checkParameter(exception, "exception");
      if (isSdkAtLeast(19)) {
         cause.addSuppressed(exception);
      } else {
         super.addSuppressed(cause, exception);
      }
   }
}
