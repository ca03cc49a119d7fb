/*
 * Credentials built from one user:password string, split at the first colon into a principal name
 * and a password. Identity, hashing and text form rely on the principal only.
 */
package app.core;

import java.io.Serializable;
import java.security.Principal;

public class UserPasswordCredentials implements Credentials, Serializable{
  public final String password;
  public final UserPrincipal principal;
  
  public UserPasswordCredentials(String userName) {
    ArgumentCheck.notNull(userName, "Username:password string");
    // Only the first colon splits, so "user:pa:ss" gives principal user and password "pa:ss"; with
    // no colon the password stays null.
    int atColon = userName.indexOf(':');
    if(atColon>=0) {
      this.principal = new UserPrincipal(userName.substring(0, atColon));
      this.password = userName.substring(atColon + 1);
    } else {
      this.principal = new UserPrincipal(userName);
      this.password = null;
    }
  }
  
  @Override
  public Principal getUserPrincipal() {
    return this.principal;
  }
  
  public boolean equals(Object obj) {
    if(this == obj) return true;
    if(obj instanceof UserPasswordCredentials) {
      final UserPasswordCredentials upc = (UserPasswordCredentials) obj;
      return EqualityUtils.equal(this.principal, upc.principal);
    }
    return false;
  }
  
  public int hashCode() {
    return this.principal.hashCode();
  }
  
  public String toString() {
    return this.principal.toString();
  }

}
