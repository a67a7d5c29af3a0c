package BribeBex;

/**
 * Runs the statement through an aggregate evaluator, which prepares the plan and then evaluates it
 * with the parameters and row limit.
 */
public class StatementExecutor extends QueryExecutor {
    @Override
    public ResultSetObject execute() throws Exception {
        AggregateEvaluator aggTracker = new AggregateEvaluator(this.connection, this.getOptions());
        this.plan = aggTracker.prepare(new SelectRequest(this.statement, this.getColumns(), null, null));
        return aggTracker.evaluate(this.plan, this.parameters, this.getMaxRows());
    }
}
