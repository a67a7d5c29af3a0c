package BribeBex;

import java.util.Vector;

/**
 * A named role of some type ("admin", ...). Its expression is the access rule of the role, by
 * default its own name: a user holding a role of that name is granted it, as is a user assigned to
 * it.
 */
public abstract class Role implements Cloneable {
    private final String type;
    private final String name;
    private final Vector<UserInfo> assigned = new Vector<UserInfo>();

    public Role(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public String getExpression() {
        return this.name;
    }

    public void setLevel(int level) {
    }

    public void assign(UserInfo user) {
        this.assigned.add(user);
    }

    public boolean isGranted(UserInfo user) throws Exception {
        // An assigned user is granted without evaluating the rule; Vector.contains means
        // UserInfo.equals decides assignment.
        return this.assigned.contains(user) || new ExpressionRuleEvaluator(getExpression()).evaluate(user) == RuleResult.YES;
    }

    public abstract Role copy();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow: the clone shares this role's assigned users, so assign on either changes both.
        return super.clone();
    }
}
