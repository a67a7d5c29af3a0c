package BribeBex;

import java.math.BigDecimal;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The ParameterMetaData of a statement over its ParameterList: every parameter is an input; its
 * type is that of the value set (VARCHAR while none is set).
 */
public class BaseParameterMetaData implements ParameterMetaData, JdbcWrapper {
	private final ParameterList parameters;

	public BaseParameterMetaData(ParameterList parameters) throws SQLException {
		// A null list is taken as a statement with no parameters: getParameterCount gives 0 and
		// every index fails the range check.
		this.parameters = parameters == null ? new ParameterList() : parameters;
	}

	private Object value(int param) throws SQLException {
		// Indexes are 1-based. With 3 parameters, 0 and 4 are rejected, and 1 to 3 read list slots
		// 0 to 2.
		if (param < 1 || param > parameters.size()) {
			throw ConnectionUtils.createException("The parameter index " + param + " is out of range (1 to " + parameters.size() + ").");
		}
		Parameter parameter = parameters.get(param - 1);
		// An unset slot, which is what clearParameters leaves, gives a null value. typeOf reports
		// it as VARCHAR.
		return parameter == null ? null : parameter.getValue();
	}

	/** The java.sql.Types code of a parameter value. */
	static int typeOf(Object value) {
		if (value instanceof Boolean) return Types.BOOLEAN;
		if (value instanceof Byte) return Types.TINYINT;
		if (value instanceof Short) return Types.SMALLINT;
		if (value instanceof Integer) return Types.INTEGER;
		if (value instanceof Long) return Types.BIGINT;
		if (value instanceof Float) return Types.REAL;
		if (value instanceof Double) return Types.DOUBLE;
		if (value instanceof BigDecimal) return Types.DECIMAL;
		if (value instanceof java.sql.Date) return Types.DATE;
		if (value instanceof java.sql.Time) return Types.TIME;
		// java.sql.Date and java.sql.Time both extend java.util.Date, so they must be tested above
		// this line or they would report TIMESTAMP.
		if (value instanceof java.util.Date) return Types.TIMESTAMP;
		if (value instanceof byte[]) return Types.VARBINARY;
		return Types.VARCHAR;
	}

	@Override
	public int getParameterCount() {
		return parameters.size();
	}

	@Override
	public int isNullable(int param) throws SQLException {
		// Called only for its range check. Nullability is always reported as unknown.
		value(param);
		return parameterNullableUnknown;
	}

	@Override
	public boolean isSigned(int param) throws SQLException {
		return BaseResultSetMetaData.isNumeric(typeOf(value(param)));
	}

	@Override
	public int getPrecision(int param) throws SQLException {
		// The precision depends only on the type code, so any two values of one type report the
		// same precision.
		return new DbConnection(2000).getTypeInfo(typeOf(value(param)), null, null, null).precision;
	}

	@Override
	public int getScale(int param) throws SQLException {
		return new DbConnection(2000).getTypeInfo(typeOf(value(param)), null, null, null).scale;
	}

	@Override
	public int getParameterType(int param) throws SQLException {
		return typeOf(value(param));
	}

	@Override
	public String getParameterTypeName(int param) throws SQLException {
		return TypeNames.nameOf(typeOf(value(param)));
	}

	@Override
	public String getParameterClassName(int param) throws SQLException {
		return BaseResultSetMetaData.className(typeOf(value(param)));
	}

	@Override
	public int getParameterMode(int param) throws SQLException {
		// Called only for its range check. Every parameter is an input.
		value(param);
		return parameterModeIn;
	}
}
