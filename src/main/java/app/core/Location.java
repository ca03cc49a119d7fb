/*
 * A mutable int holder in which Integer.MIN_VALUE means no location. The two accept methods let a
 * resolver compute an int from this holder.
 */
package app.core;

public final class Location {
   public int location;

   public Location(int location) {
      this.location = location;
   }

   public final int getLocation() {
      return this.location;
   }

   public final boolean hasLocation() {
      // For example, Integer.MIN_VALUE gives false, while every other value, including 0 and
      // negative numbers, counts as a location.
      return this.location != Integer.MIN_VALUE;
   }

   public final void setLocation(int location) {
      this.location = location;
   }

   public final int acceptLeft(LeftLocationResolver resolver) {
      return resolver.resolve(this);
   }

   public final int acceptRight(RightLocationResolver resolver) {
      return resolver.resolve(this);
   }

   @Override
   public String toString() {
      return super.toString() + "{ location = " + this.location + " }";
   }
}
