package BribeBex;

/**
 * An access rule written as a comma-separated list of user and role names; "*" admits every user.
 * A user is admitted when the list names the user or one of the user's roles, case ignored.
 */
public class ExpressionRuleEvaluator implements RuleEvaluator {
    private final String[] names;

    public ExpressionRuleEvaluator(String expression) {
        this.names = expression == null ? new String[0] : expression.split(",");
    }

    @Override
    public RuleResult evaluate(UserInfo user) {
        if (user == null) {
            return RuleResult.NO;
        }
        for (String n : this.names) {
            String name = n.trim();
            if (name.equals("*") || name.equalsIgnoreCase(user.getName()) || (name.length() > 0 && user.hasRole(name))) {
                return RuleResult.YES;
            }
        }
        return RuleResult.NO;
    }
}
