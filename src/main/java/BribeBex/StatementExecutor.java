/*
 * Prepares a plan with AggregateEvaluator from a SelectRequest over the statement and its columns,
 * stores it in plan, and evaluates it with the parameters and the row limit.
 */
package BribeBex;

public class StatementExecutor extends QueryExecutor {
    @Override
    public ResultSetObject execute() throws Exception {
        AggregateEvaluator evaluator = new AggregateEvaluator(this.connection, this.getOptions());
        this.plan = evaluator.prepare(new SelectRequest(this.statement, this.getColumns(), null, null));
        return evaluator.evaluate(this.plan, this.parameters, this.getMaxRows());
    }
}
