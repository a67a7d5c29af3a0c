package BribeBex;

/**
 * Looks up what statements need: parameter values by name, and the table plan of a SQL text.
 */
final class ConfigParser {
	/**
	 * Static lookups only; never instantiated.
	 */
	private ConfigParser() {
	}

	/** The named parameter, or null. */
	public static Parameter findParameter(ParameterContext parameters, String name) {
		// A null context counts as one with no parameters.
		return parameters == null ? null : parameters.find(name);
	}

	/** The named parameter; a missing one throws. */
	public static Parameter getParameter(ParameterContext parameters, String name) throws DriverException {
		Parameter parameter = findParameter(parameters, name);
		if (parameter == null) {
			// The message names the parameter so the caller sees which value is missing.
			throw ErrorFactory2.create(new MessageException("The parameter '" + name + "' has no value."));
		}
		return parameter;
	}

	/** The columns of the table the SQL text names. */
	public static QueryPlan getQueryPlan(ConnectionProperties properties, String sql) throws Exception {
		String table = QueryBuilder2.parse(sql).getStatement().getTableName();
		// Catalog and schema are passed as null; only the table name picks the columns.
		return new QueryPlan(properties.getTableMetadata(null, null, table));
	}
}
