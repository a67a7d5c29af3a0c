package BribeBex;

/**
 * The stored procedure ExecOperation: runs a named operation of the connector.
 */
public class ExecOperationProcedure implements Command {
	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void execute(CommandContext context) throws DriverException {
		throw ErrorFactory2.create(new MessageException("The procedure ExecOperation is not available yet."));
	}
}
