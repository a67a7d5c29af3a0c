package BribeBex;

import java.util.Enumeration;

/**
 * Runs the stored procedure an EXEC statement calls: finds its class in
 * RedisConnectorRegistry.procedureClasses by name, gives it a CommandContext holding the
 * arguments, "DATAACCESS" (the data layer it runs on) and "connection" (the ConnectionContext),
 * and returns the rows it emits as a ResultReader.
 */
public class ProcedureDispatcher {
	private final DataAccess dataAccess;
	private final ConnectionContext connection;

	public ProcedureDispatcher(DataAccess dataAccess, ConnectionContext connection) {
		this.dataAccess = dataAccess;
		this.connection = connection;
	}

	public ResultReader execute(ExecuteStatement statement, ParameterContext parameters) throws Exception {
		// An unknown name fails here, before any argument is evaluated.
		Command procedure = create(statement.getProcedureName());
		CommandContext context = createContext(statement, parameters);
		procedure.execute(context);
		// The rows are read only after execute returns, so the procedure must have added them to
		// the context.
		return MemoryResult.of(context.getRows());
	}

	/** Runs the text of a NativeExecute statement as raw commands, the way RunCommand does. */
	public ResultReader executeNative(NativeExecuteStatement statement) throws Exception {
		Command procedure = create("RunCommand");
		// No statement and no parameters, so the context holds only CommandLine, DATAACCESS and
		// connection.
		CommandContext context = createContext(null, null);
		context.setParam("CommandLine", statement.getStatement());
		procedure.execute(context);
		return MemoryResult.of(context.getRows());
	}

	/** The arguments of the statement by name, then DATAACCESS and connection. */
	public CommandContext createContext(ExecuteStatement statement, ParameterContext parameters) throws DriverException {
		CommandContext context = new CommandContext();
		// A null statement gives an empty list, so only the two fixed entries are set.
		for (SelectItem item : statement == null ? new SqlList<SelectItem>() : statement.getItems()) {
			// Each item must be a ColumnExpression; any other kind of item throws
			// ClassCastException here.
			ColumnExpression argument = (ColumnExpression) item;
			context.setParam(argument.getName(), valueOf(argument.getValueExpression(), parameters));
		}
		context.setParam("DATAACCESS", dataAccess);
		context.setParam("connection", connection);
		return context;
	}

	/**
	 * A new instance of the procedure of the name, which is a registered key
	 * in RedisConnectorRegistry.procedureClasses or its last part ("RunCommand"), in any case; Flush, which
	 * RedisConnection3.getProcedures lists, too.
	 */
	public static Command create(String name) throws DriverException {
		Class found = find(name);
		if (found == null) {
			// The message shows the name as given, before it is upper-cased.
			throw ErrorFactory2.create(new MessageException.Builder().category(ErrorCategory.SQL).message("The procedure '{0}' does not exist.", name).build());
		}
		try {
			// Needs a no-argument constructor that newInstance can reach; any reflection failure
			// is wrapped as a driver error.
			return (Command) found.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw ErrorFactory2.wrap(e);
		}
	}

	private static Class find(String name) {
		// A null or empty name finds nothing, so create reports it as missing.
		if (Settings.isNullOrEmpty(name)) return null;
		// Registered keys are compared with the upper-cased name, e.g. runcommand is looked up as
		// RUNCOMMAND.
		String key = name.toUpperCase();
		Class found = RedisConnectorRegistry.procedureClasses.get(key);
		// Falls back to a key ending in "." plus the name, e.g. a.b.RUNCOMMAND for RUNCOMMAND; the
		// first match in enumeration order wins.
		for (Enumeration<String> keys = RedisConnectorRegistry.procedureClasses.keys(); found == null && keys.hasMoreElements();) {
			String registered = keys.nextElement();
			if (registered.endsWith("." + key)) found = RedisConnectorRegistry.procedureClasses.get(registered);
		}
		// FLUSH is found even when unregistered, but a registered FLUSH takes precedence.
		if (found == null && key.equals("FLUSH")) found = FlushProcedure.class;
		return found;
	}

	/** The value of an argument: a constant, or the value of the parameter ("?" is @1, @2, ...). */
	public static Object valueOf(Expression expression, ParameterContext parameters) throws DriverException {
		// Only a named literal is a parameter reference; any other expression is evaluated as a
		// constant.
		if (expression instanceof LiteralExpression && ((LiteralExpression) expression).hasName()) {
			String name = ((LiteralExpression) expression).getName();
			// Without a parameter context every named reference fails.
			Parameter parameter = parameters == null ? null : parameters.find(name);
			if (parameter == null) {
				throw ErrorFactory2.create(new MessageException.Builder().category(ErrorCategory.SQL).message("The parameter {0} has no value.", name).build());
			}
			return parameter.getValue();
		}
		return expression.evaluate().getObject();
	}
}
