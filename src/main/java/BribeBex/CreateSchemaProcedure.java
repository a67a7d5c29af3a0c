package BribeBex;

/**
 * The stored procedure CreateSchema: writes the schema file of a table.
 */
public class CreateSchemaProcedure implements Command {
	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void execute(CommandContext context) throws DriverException {
		throw ErrorFactory2.create(new MessageException("The procedure CreateSchema is not available yet."));
	}
}
