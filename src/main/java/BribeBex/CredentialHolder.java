/*
 * Keeps a user and a password, both empty by default; isComplete is true only when both have text
 * per ByteUtils.hasText, and clear empties both again.
 */
package BribeBex;

public class CredentialHolder extends NamespaceBase {
   private String user = "";
   private String password = "";

   public void setUser(String user) {
      this.user = user;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public void clear() {
      this.user = "";
      this.password = "";
   }

   public boolean isComplete() {
      return ByteUtils.hasText(this.user) && ByteUtils.hasText(this.password);
   }
}
