/*
 * Tracks which elements of a descriptor have been read. ElementTracker receives readIfAbsent,
 * wrapped as a ReadIfAbsentFunction, as its callback for elements not yet marked. advance marks an
 * index as read, and getIndex asks the tracker for the next unmarked one.
 */
package app.core;

public final class OptionalFieldReader {
   public final ElementTracker reader;
   /**
    * Holds the most recent answer from readIfAbsent, so it reflects the last callback rather than
    * a fixed element.
    */
   public boolean present;

   public OptionalFieldReader(FieldDescriptor descriptor) {
      NullChecks.checkParameter(descriptor, "descriptor");
      this.reader = new ElementTracker(descriptor, new ReadIfAbsentFunction(this));
   }

   public static final boolean delegateReadIfAbsent(OptionalFieldReader fieldReader, FieldDescriptor descriptor, int index) {
      return fieldReader.readIfAbsent(descriptor, index);
   }

   public final void advance(int index) {
      this.reader.mark(index);
   }

   public final int getIndex() {
      return this.reader.nextUnmarkedIndex();
   }

   public final boolean getPresent() {
      return this.present;
   }

   // True for a required element whose descriptor is nullable
   public final boolean readIfAbsent(FieldDescriptor descriptor, int index) {
      boolean absent;
      // For example, a non-optional element with a nullable type gives true, while an optional
      // element gives false whatever its type.
      if (!descriptor.isElementOptional(index) && descriptor.getElementDescriptor(index).isNullable()) {
         absent = true;
      } else {
         absent = false;
      }

      // Saves the decision so getPresent reports the latest result.
      this.present = absent;
      return absent;
   }
}
