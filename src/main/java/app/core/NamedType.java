/*
 * Immutable pairing of a name and an integer type; the constructor runs both through Preconditions
 * checks before storing them, and toString returns only the name.
 */
package app.core;

public final class NamedType {
  public final String name;
  public final int type;

  public NamedType(String name, int type) {
    this.name = Preconditions.checkNotNull(name, "Value");
    this.type = Preconditions.checkNonNegative(type, "Type");
  }

  public int getType() {
    return type;
  }

  @Override
  public String toString() {
    return name;
  }

  public String getName() {
    return name;
  }
}
