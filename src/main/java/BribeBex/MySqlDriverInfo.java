/*
 * Driver description naming a MySQL JDBC driver class; copy returns a new instance.
 */
package BribeBex;

class MySqlDriverInfo extends DriverInfoBase
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDriverClassName()
	{
		return "cdata.jdbc.mysql.MySQLDriver";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DriverInfo copy()
	{
		return new MySqlDriverInfo();
	}
}
