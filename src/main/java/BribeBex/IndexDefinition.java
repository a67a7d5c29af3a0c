package BribeBex;

public class IndexDefinition implements SqlNode {
   private final NodeList<SqlExpression> secondaryKeys;
   private final NodeList<SqlExpression> primaryKeys;
   private final String name;
   private final String alias;

   /**
    * Index with primary keys only; alias and secondary keys are null.
    */
   public IndexDefinition(String name, NodeList<SqlExpression> primaryKeys) {
      this(name, null, primaryKeys, null);
   }

   public IndexDefinition(String name, String alias, NodeList<SqlExpression> primaryKeys, NodeList<SqlExpression> secondaryKeys) {
      this.name = name;
      this.alias = alias;
      this.primaryKeys = primaryKeys;
      this.secondaryKeys = secondaryKeys;
   }

   public NodeList<SqlExpression> getSecondaryKeys() {
      return this.secondaryKeys;
   }

   public NodeList<SqlExpression> getPrimaryKeys() {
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
      // The key lists are cloned, and null lists stay null.
      return new IndexDefinition(this.name, this.alias, this.primaryKeys == null ? null : (NodeList)this.primaryKeys.clone(), this.secondaryKeys == null ? null : (NodeList)this.secondaryKeys.clone());
   }
}
