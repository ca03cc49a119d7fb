/*
 * Empty class that implements ObjectAdapter and adds no members of its own.
 */
package app.core;

public class DefaultAdapter implements ObjectAdapter {
}
