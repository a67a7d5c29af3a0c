/*
 * Grants a user only when the role's expression evaluates to RuleResult.YES for that user;
 * setLevel and assign do nothing, and copy and clone both return a DerivedRole built over this
 * role.
 */
package BribeBex;

final class AdminRole extends Role {
	private final RuleEvaluator evaluator = new ExpressionRuleEvaluator(this.getExpression());
	
	public AdminRole(String name) { super("admin", name); }
	
	@Override
	public void setLevel(int level) {}
	@Override
	public void assign(UserInfo user) {}
	@Override
	public boolean isGranted(UserInfo user) throws Exception { return this.evaluator.evaluate(user) == RuleResult.YES; }
	@Override
	public Role copy() { return new DerivedRole(this.getExpression(), this); }
	@Override
	public Object clone() throws CloneNotSupportedException { return this.copy(); }
}
