/*
 * Two visibility states; all returns a new array of both in order.
 */
package app.core;

public enum Visibility {
  Shown,
  Hidden;

  public static final Visibility[] all() {
    return new Visibility[] {Shown, Hidden};
  }
}
