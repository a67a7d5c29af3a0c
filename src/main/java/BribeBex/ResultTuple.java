package BribeBex;

/**
 * Represents a result of a parsed command containing
 * both the result of the command (CompositeStatement)
 * and the schema description.
 */
class ResultTuple
{
    public CompositeStatement result;
    public QueryPlan schema;

    /**
     * Initializes a new instance.
     * @param result the CompositeStatement result of the parsed command.
     * @param schema the ResultSchema describing results.
     */
    public ResultTuple(CompositeStatement result, QueryPlan schema)
    {
        // Both references are stored as given, with no null checks.
        this.schema = schema;
        this.result = result;
    }
}
