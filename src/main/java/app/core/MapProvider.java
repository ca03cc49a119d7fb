/*
 * Declares getMap, which returns a raw Map with no key or value types.
 */
package app.core;

import java.util.Map;

public interface MapProvider {
    Map getMap();
}
