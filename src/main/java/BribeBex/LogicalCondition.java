/*
 * An AND or OR node over two expressions that folds to a constant only when its constant sides
 * settle the result, using three-valued logic with a null result. isDeterminate() decides whether
 * folding is possible, and evaluate() computes the folded value, returning the null value
 * otherwise. The private helpers classify a constant side as true, false or null and treat any
 * evaluation error as a no.
 */
package BribeBex;

public final class LogicalCondition extends ConditionExpression
{
  private final LogicalOperator operator;
  private final Expression left;
  private final Expression right;

  public LogicalCondition(Expression left, LogicalOperator operator, Expression right)
  {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  @Override
  public boolean isDeterminate()
  {
    return isDeterminate(false);
  }

  // true when the result is known without evaluating both sides
  @Override
  public boolean isDeterminate(boolean aggregate)
  {
    // A missing side is never determinate.
    if ((this.left == null) || (this.right == null))
      return false;
    if (ExpressionUtil.isConstant(this.right, aggregate) && ExpressionUtil.isConstant(this.left, aggregate)) {
      return true;
    }
    // With one constant side, AND is decided only by a false constant and OR only by a true one;
    // for example x AND FALSE is determinate, x AND TRUE is not.
    if (ExpressionUtil.isConstant(this.right, aggregate))
    {
      if (LogicalOperator.And == getOperator())
        return evaluatesFalse(this.right, aggregate);
      if (LogicalOperator.Or == getOperator())
        return evaluatesTrue(this.right, aggregate);
    }
    else if (ExpressionUtil.isConstant(this.left, aggregate))
    {
      if (LogicalOperator.And == getOperator())
        return evaluatesFalse(this.left, aggregate);
      if (LogicalOperator.Or == getOperator()) {
        return evaluatesTrue(this.left, aggregate);
      }
    }
    return false;
  }

  @Override
  public DbValue evaluate()
  {
    return evaluate(false);
  }

  @Override
  public DbValue evaluate(boolean aggregate)
  {
    // A condition that cannot be folded yields the null value, meaning unknown.
    if (isDeterminate(aggregate))
    {
      if (this.operator == LogicalOperator.And) {
        // For AND, a false constant wins over a null one; for example TRUE AND NULL gives null,
        // while FALSE AND NULL gives false.
        if (((ExpressionUtil.isConstant(this.left, aggregate)) && (evaluatesFalse(this.left, aggregate))) || ((ExpressionUtil.isConstant(this.right, aggregate)) && (evaluatesFalse(this.right, aggregate))))
          return DbValue.getFalseValue();
        if (((ExpressionUtil.isConstant(this.left, aggregate)) && (evaluatesNull(this.left))) || ((ExpressionUtil.isConstant(this.right, aggregate)) && (evaluatesNull(this.right))))
          return DbValue.getNullValue();
        return DbValue.getTrueValue();
      }
      if (this.operator == LogicalOperator.Or) {
        if (((ExpressionUtil.isConstant(this.left, aggregate)) && (evaluatesTrue(this.left, aggregate))) || ((ExpressionUtil.isConstant(this.right, aggregate)) && (evaluatesTrue(this.right, aggregate))))
          return DbValue.getTrueValue();
        if (((ExpressionUtil.isConstant(this.left, aggregate)) && (evaluatesNull(this.left))) || ((ExpressionUtil.isConstant(this.right, aggregate)) && (evaluatesNull(this.right))))
          return DbValue.getNullValue();
        return DbValue.getFalseValue();
      }
      // Any other operator folds to false.
      return DbValue.getFalseValue();
    }
    return DbValue.getNullValue();
  }

  public Expression getLeft()
  {
    return this.left;
  }

  public Expression getRight()
  {
    return this.right;
  }

  public LogicalOperator getOperator()
  {
    return this.operator;
  }

  @Override
  public void accept(ConditionVisitor visitor) throws Exception
  {
    Expression conditionLeft = getLeft();
    Expression conditionRight = getRight();

    // Only children that are themselves conditions are visited, left before right; this node is
    // not passed to the visitor.
    if ((conditionLeft instanceof ConditionExpression))
      ((ConditionExpression)conditionLeft).accept(visitor);
    if ((conditionRight instanceof ConditionExpression))
      ((ConditionExpression)conditionRight).accept(visitor);
  }

  @Override
  public Object clone()
  {
    // Both children are cloned and the operator is shared, so the copy has independent subtrees.
    Expression leftClone = null;
    if (this.left != null) {
      leftClone = (Expression)this.left.clone();
    }

    Expression rightClone = null;
    if (this.right != null) {
      rightClone = (Expression)this.right.clone();
    }
    return new LogicalCondition(leftClone, getOperator(), rightClone);
  }

  private static boolean evaluatesFalse(Expression node, boolean aggregate) {
    boolean result = false;
    try
    {
      // Only a boolean-typed constant can count as false; other types, a null result or an
      // evaluation error give false.
      DbValue val = ExpressionUtil.evaluateConstant(node, aggregate);
      if (val != null) {
        if (ValueType.BOOLEAN == val.getValueType()) {
          result = false == val.getBoolean(true);
        }
      }
    } catch (Exception ex) {
    }
    return result;
  }

  private static boolean evaluatesTrue(Expression node, boolean aggregate) {
    boolean result = false;
    try
    {
      DbValue val = ExpressionUtil.evaluateConstant(node, aggregate);
      if (val != null)
        if (ValueType.BOOLEAN == val.getValueType())
          result = true == val.getBoolean(false);
    }
    catch (Exception ex)
    {
    }
    return result;
  }

  // true when the node evaluates to a null value
  private static boolean evaluatesNull(Expression node)
  {
    try
    {
      // Uses the plain evaluate() rather than the aggregate-aware constant evaluation; errors and
      // a missing value both give false.
      DbValue val = node.evaluate();
      if (val == null) {
        return false;
      }

      if (val.isNull()) {
        return true;
      }
    }
    catch (Exception ex)
    {
    }
    return false;
  }
}
