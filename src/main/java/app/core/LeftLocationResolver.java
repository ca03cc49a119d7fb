/*
 * Declares one method that maps a Location to an int.
 */
package app.core;

public interface LeftLocationResolver {
    int resolve(Location location);
}
