package BribeBex;

import java.util.Hashtable;

/**
 * A set of SQL functions looked up by name (case ignored); the subclasses are the sets that
 * RedisConnectorRegistry lists in FunctionRegistry.providers.
 */
abstract class FunctionProvider {
	private final Hashtable<String, SqlFunction> functions = new Hashtable<String, SqlFunction>();

	/** Adds the function under its name: the class name without "Function", in upper case. */
	protected void add(SqlFunction function) {
		// A later function under the same name replaces the earlier one.
		functions.put(Settings.nameOf(function), function);
	}

	/** The function of the name, or null. */
	public SqlFunction find(String name) {
		// Upper-cased to match the stored names.
		return name == null ? null : functions.get(name.toUpperCase());
	}
}
