/*
 * Holds an index's name, optional alias, and primary and secondary key expression lists, all fixed
 * at construction; the two-argument constructor leaves the alias and the secondary keys null.
 */
package BribeBex;

public class IndexDefinition implements SqlNode {
   private final SqlList<SqlExpression> secondaryKeys;
   private final SqlList<SqlExpression> primaryKeys;
   private final String name;
   private final String alias;

   public IndexDefinition(String name, SqlList<SqlExpression> primaryKeys) {
      this(name, null, primaryKeys, null);
   }

   public IndexDefinition(String name, String alias, SqlList<SqlExpression> primaryKeys, SqlList<SqlExpression> secondaryKeys) {
      this.name = name;
      this.alias = alias;
      this.primaryKeys = primaryKeys;
      this.secondaryKeys = secondaryKeys;
   }

   public SqlList<SqlExpression> getSecondaryKeys() {
      return this.secondaryKeys;
   }

   public SqlList<SqlExpression> getPrimaryKeys() {
      return this.primaryKeys;
   }

   public String getAlias() {
      return this.alias;
   }

   public String getName() {
      return this.name;
   }

   @Override
   public Object clone() {
      // Each non-null key list is copied through its own clone and null lists stay null; the name
      // and alias strings are shared.
      return new IndexDefinition(this.name, this.alias, this.primaryKeys == null ? null : (SqlList)this.primaryKeys.clone(), this.secondaryKeys == null ? null : (SqlList)this.secondaryKeys.clone());
   }
}
