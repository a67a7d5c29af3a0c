package BribeBex;

/**
 * A role made from another one: it keeps the other role's type and name, under its own access
 * expression.
 */
public class DerivedRole extends Role {
    private final String expression;
    private final Role base;

    public DerivedRole(String expression, Role base) {
        // base must not be null.
        super(base.getType(), base.getName());
        this.expression = expression;
        this.base = base;
    }

    @Override
    public String getExpression() {
        return this.expression;
    }

    @Override
    public Role copy() {
        // The copy shares the same base role; only this wrapper is new.
        return new DerivedRole(this.expression, this.base);
    }
}
