package BribeBex;

/**
 * A SQL command the engine runs on a CommandSession (the cache registry keeps commands by
 * identity): init gives the session and the command, prepare checks it and execute runs it.
 * A restricted command needs the capabilities its prepare asks for; this driver grants none.
 */
abstract class BaseCommand {
	/** The session the command runs on; session is the same object. */
	protected CommandSession connection;
	protected CommandSession session;
	protected CommandSpec query;
	protected CommandSpec command;
	protected ParameterList params = new ParameterList();
	/** The context the command's script runs with. */
	protected Object context;
	protected boolean restricted = true;

	protected void prepare() throws Exception {
		// Both session and command must be set before execute; query is not checked here.
		if (session == null || command == null) {
			throw ErrorFactory.create(ErrorCategory.STMT, "The command has no session to run on.");
		}
	}

	/** Runs the command; by default it runs the sync blocks of its input. */
	public ResultSetObject execute() throws Exception {
		// Fails with the executeSyncs error unless a subclass overrides one of the two.
		return filterResult(executeSyncs());
	}

	public ResultSetObject executeSyncs() throws Exception {
		throw ErrorFactory.create(ErrorCategory.STMT, "The command has no sync blocks to run.");
	}

	/**
	 * The default returns the result unchanged, null included.
	 */
	protected ResultSetObject filterResult(ResultSetObject rs) throws Exception {
		return rs;
	}

	/** Refuses the command: no capability is granted to a restricted command. */
	protected void requireCapability(int capability, String feature) throws DriverException {
		// Throws for every capability and feature, so code after a call to this never runs.
		throw ErrorFactory.create(ErrorCategory.STMT, "{0} is not available: it requires capability {1}.",
				new Object[] { feature, Integer.toString(capability) });
	}

	protected CommandSession getDataSource() {
		return session;
	}
}
