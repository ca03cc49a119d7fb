/*
 * Holds a horizontal scale and skew pair that cannot change after construction, with equality and
 * hashing by value and a shared identity instance.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextGeometricTransform {
   /**
    * The companion carries no state; it is built once through the marker constructor, which passes
    * null.
    */
   public static final TextGeometricTransform.Companion companion = new TextGeometricTransform.Companion(null);
   /**
    * Scale 1 with no skew leaves text unchanged.
    */
   public static final TextGeometricTransform identity = new TextGeometricTransform(1.0F, 0.0F);
   /**
    * Both fields are public but final, so getters and direct reads always agree.
    */
   public final float scaleX;
   public final float skewX;

   public TextGeometricTransform(float scaleX, float skewX) {
      this.scaleX = scaleX;
      this.skewX = skewX;
   }

   public final float getScaleX() {
      return this.scaleX;
   }

   public final float getSkewX() {
      return this.skewX;
   }

   @Override
   public boolean equals(Object other) {
      // A same-reference check returns true before any field comparison.
      if (this == other) {
         return true;
      } else if (!(other instanceof TextGeometricTransform)) {
         return false;
      } else {
         // The cast cannot fail because the instanceof test above has already passed.
         TextGeometricTransform transform = (TextGeometricTransform)other;
         // Primitive float comparison means a NaN field never matches another instance.
         if (this.scaleX != transform.scaleX || this.skewX != transform.skewX) {
            return false;
         }

         return true;
      }
   }

   @Override
   public int hashCode() {
      // Example: scaleX 1 and skewX 0 give Float.hashCode(1f) * 31 + Float.hashCode(0f).
      return Float.hashCode(this.scaleX) * 31 + Float.hashCode(this.skewX);
   }

   @Override
   public String toString() {
      // For example, identity prints "TextGeometricTransform(scaleX=1.0, skewX=0.0)".
      return "TextGeometricTransform(scaleX=" + this.scaleX + ", skewX=" + this.skewX + ')';
   }

   public static final class Companion {
      public Companion() {
      }

      /**
       * The marker argument is ignored; this only delegates to the no-argument constructor.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
