/*
 * Defines an XYZ-model color space whose components are limited to the range [-2, 2]. packFloats,
 * clampComponent and transform each clamp their inputs to that range before packing, returning or
 * converting them. getMinValue and getMaxValue report the same bounds for every component index.
 */
package app.core;

public final class ClampedFloatSpace extends ColorSpace {
   public ClampedFloatSpace(String name, int id) {
      super(name, ColorModel.Companion.getXyz(), id, null);
   }

   @Override
   public float getMaxValue(int component) {
      // Every component index gets the same bound, so the component argument is ignored.
      return 2.0F;
   }

   @Override
   public float getMinValue(int component) {
      return -2.0F;
   }

   // Clamps the first two values to [-2, 2] and packs them into one long, the first in the high 32 bits.
   @Override
   public long packFloats(float x, float y, float z) {
      float clampedX;
      if (x < -2.0F) {
         clampedX = -2.0F;
      } else {
         clampedX = x;
         if (x > 2.0F) {
            clampedX = 2.0F;
         }
      }

      float clampedY;
      if (y < -2.0F) {
         clampedY = -2.0F;
      } else {
         clampedY = y;
         if (y > 2.0F) {
            clampedY = 2.0F;
         }
      }

      if (clampedX > 2.0F) {
         clampedX = 2.0F;
      }

      z = clampedY;
      if (clampedY > 2.0F) {
         z = 2.0F;
      }

      // Masking each int with 0xFFFFFFFF stops sign extension: without it, a negative value such
      // as -2.0 (bits 0xC0000000) would fill the upper 32 bits with ones and overwrite the high
      // slot.
      return ((long)Float.floatToRawIntBits(clampedX) & 4294967295L) << 32 | (long)Float.floatToRawIntBits(z) & 4294967295L;
   }

   @Override
   public float clampComponent(float x, float y, float z) {
      // Only z is clamped and returned, so clampComponent(0, 0, 5) gives 2.0 and clampComponent(0,
      // 0, -3) gives -2.0.
      float clampedZ = z;
      if (z < -2.0F) {
         clampedZ = -2.0F;
      }

      z = clampedZ;
      if (clampedZ > 2.0F) {
         z = 2.0F;
      }

      return z;
   }

   @Override
   public long transform(float x, float y, float z, float alpha, ColorSpace target) {
      float clampedX;
      if (x < -2.0F) {
         clampedX = -2.0F;
      } else {
         clampedX = x;
         if (x > 2.0F) {
            clampedX = 2.0F;
         }
      }

      float clampedY;
      if (y < -2.0F) {
         clampedY = -2.0F;
      } else {
         clampedY = y;
         if (y > 2.0F) {
            clampedY = 2.0F;
         }
      }

      float clampedZ;
      if (z < -2.0F) {
         clampedZ = -2.0F;
      } else {
         clampedZ = z;
         if (z > 2.0F) {
            clampedZ = 2.0F;
         }
      }

      // All three components are clamped first, so the factory never receives a value outside [-2,
      // 2]; alpha is passed through unclamped.
      return ColorFactory.create(clampedX, clampedY, clampedZ, alpha, target);
   }
}
