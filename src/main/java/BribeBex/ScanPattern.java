/*
 * Holds a scan prefix, a suffix and a depth that starts at 2. Clone gives the copy its own prefix
 * and suffix holders, so setting them on one object leaves the other unchanged. Equality compares
 * the raw prefix and suffix and the depth, and the hash combines the same three parts with a
 * factor of 31 at each step.
 */
package BribeBex;

public class ScanPattern extends NamespaceBase {
   private TextValue prefix = new TextValue();
   private TextValue suffix = new TextValue();
   private int depth = 2;

   public String getPrefix() {
      return this.prefix.getValue();
   }

   public void setPrefix(String prefix) {
      this.prefix.setValue(prefix);
   }

   public String getSuffix() {
      return this.suffix.getValue();
   }

   public void setSuffix(String suffix) {
      this.suffix.setValue(suffix);
   }

   public int getDepth() {
      return this.depth;
   }

   public void setDepth(int depth) {
      this.depth = depth;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      ScanPattern copy = (ScanPattern)super.clone();
      copy.prefix = new TextValue();
      copy.prefix.setValue(getPrefix());
      copy.suffix = new TextValue();
      copy.suffix.setValue(getSuffix());
      return copy;
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof ScanPattern) {
         ScanPattern pattern = (ScanPattern)other;
         return pattern.prefix.equalsRaw(this.prefix.getRaw()) && pattern.suffix.equalsRaw(this.suffix.getRaw()) && pattern.depth == this.depth;
      } else {
         // Any other kind of object falls back to the inherited equality.
         return super.equals(other);
      }
   }

   @Override
   public int hashCode() {
      return (java.util.Arrays.hashCode(this.prefix.getRaw()) * 31 + java.util.Arrays.hashCode(this.suffix.getRaw())) * 31 + this.depth;
   }
}
