/*
 * Holds one shared zero-length DescriptorType array so callers can reuse it instead of allocating
 * a new one.
 */
package app.core;

public abstract class EmptyDescriptors {
   public static final DescriptorType[] empty = new DescriptorType[0];
}
