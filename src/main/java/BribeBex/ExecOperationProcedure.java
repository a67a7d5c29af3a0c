package BribeBex;

/**
 * The stored procedure ExecOperation: runs the operation that OperationName names (a key of
 * RedisConnectorRegistry.procedureClasses or its last part, such as RunCommand) with the same
 * context, so the other arguments go to that operation and its rows are the result.
 */
public class ExecOperationProcedure implements Command {
	@Override
	public String getDescription() {
		return "Runs a named operation of the connector.";
	}

	@Override
	public void execute(CommandContext context) throws DriverException {
		String name = context.getStringParam("OperationName");
		if (Settings.isNullOrEmpty(name)) {
			throw ErrorFactory2.create(new MessageException("An OperationName is required when executing ExecOperation"));
		}
		ProcedureDispatcher.create(name).execute(context);
	}
}
