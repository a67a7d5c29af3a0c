/*
 * Exposes JDBC parameter metadata for a Redis callable statement by passing the parameter list to
 * BaseParameterMetaData.
 */
package cdata.jdbc.redis;

import BribeBex.BaseParameterMetaData;
import BribeBex.ParameterList;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class RedisCallableParameterMetaData extends BaseParameterMetaData implements ParameterMetaData {
	public RedisCallableParameterMetaData(ParameterList parameters) throws SQLException { super(parameters); }
}
