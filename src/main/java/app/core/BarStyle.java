/*
 * An empty class with no fields or methods; it holds nothing.
 */
package app.core;

public class BarStyle {
}
