package BribeBex;

/**
 * The operations of CSV files: a statement the source declares unsupported (see
 * CsvDataAccess.getUnsupportedStatements) is refused; the others run on the named table.
 */
class CsvOperationResolver implements OperationResolver {
	private final RealDbDataAccess access;

	CsvOperationResolver(RealDbDataAccess access) {
		this.access = access;
	}

	@Override
	public Operation findOperation(ResultSetObject result, ColumnDefinition table, OperationHint hint) throws Exception {
		// With no hint or no statement, SELECT is assumed. Upper-casing makes the support check
		// ignore case.
		String statement = hint == null || hint.statement == null ? "SELECT" : hint.statement.toUpperCase();
		if (!access.getUnsupportedStatements().isSupported(statement)) {
			throw ErrorFactory.create(ErrorCategory.STMT, "{0} is not supported by the {1} data source.", new Object[] { statement, access.getDriverName() });
		}
		// The operation runs on the table given; the result is not looked at.
		return new Operation(statement, table);
	}
}
