/*
 * Shared status-header instance pairing status 401 with the WWW-Authenticate header name.
 */
package app.core;

public class UnauthorizedHeader extends StatusHeader {
   public static final UnauthorizedHeader instance = new UnauthorizedHeader();

   public UnauthorizedHeader() {
      super(401, "WWW-Authenticate");
   }
}
