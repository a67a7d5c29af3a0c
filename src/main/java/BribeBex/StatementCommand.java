package BribeBex;

/**
 * One SQL statement run on a session: init gives the session, the kind of statement (1 for a
 * plain statement) and its text; execute parses and runs it with the parameters.
 */
class StatementCommand {
	private CommandSession session;
	private String sql;

	public StatementCommand init(CommandSession session, int kind, String sql) {
		this.session = session;
		this.sql = sql;
		return this;
	}

	public ResultSetObject execute(ParameterList parameters) throws Exception {
		// init must run first, or session is null. The text is parsed again on every call.
		return session.executeQuery(QueryBuilder2.parse(sql), parameters);
	}
}
