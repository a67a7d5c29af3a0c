package BribeBex;

/**
 * Represents a result of a parsed command containing
 * both the result of the command (CompositeStatement)
 * and the schema description.
 */
class ResultTuple
{
    public CompositeStatement result;
    public ResultSchema schema;

    /**
     * Initializes a new instance.
     * @param result the CompositeStatement result of the parsed command.
     * @param schema the ResultSchema describing results.
     */
    public ResultTuple(CompositeStatement result, ResultSchema schema)
    {
        // Both references are stored as given, with no null checks.
        this.schema = schema;
        this.result = result;
    }
}
