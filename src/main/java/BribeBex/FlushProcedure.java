package BribeBex;

/**
 * The stored procedure Flush, which RedisConnection3.getProcedures lists: empties the database
 * of the connection with FLUSHDB, sent to every node as RedisConnection3.executeCommand does.
 */
public class FlushProcedure implements Command {
	@Override
	public String getDescription() {
		return "Removes all keys of the current database.";
	}

	@Override
	public void execute(CommandContext context) throws DriverException {
		try {
			// The connection comes from the DATAACCESS parameter; the cast fails if that parameter
			// holds another type.
			RunCommandHandler.findConnection((DataAccess) context.getParam("DATAACCESS")).executeCommand("FLUSHDB");
		} catch (Exception e) {
			// Every failure, a failed cast included, leaves through ErrorFactory2.wrap.
			throw ErrorFactory2.wrap(e);
		}
	}
}
