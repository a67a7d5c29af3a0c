/*
 * SQL constant for NULL carrying an optional TableSchema. It is never an aggregate, and both type
 * methods return DbValue.nullValue(). clone clones the schema when present and keeps null
 * otherwise.
 */
package BribeBex;

public final class NullExpression extends ConstantExpression {
    private final TableSchema value;

    public NullExpression(TableSchema value) {
        this.value = value;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public boolean isAggregate() {
        return false;
    }

    @Override
    public boolean containsAggregate(boolean v) {
        return false;
    }

    @Override
    public DbValue getType() {
        return DbValue.nullValue();
    }

    @Override
    public DbValue resolveType(boolean ignoreExternal) {
        return DbValue.nullValue();
    }

    public TableSchema getValue() {
        return this.value;
    }

    @Override
    public Object clone() {
        TableSchema value = this.value != null ? (TableSchema) this.value.clone() : null;
        return new NullExpression(value);
    }
}
