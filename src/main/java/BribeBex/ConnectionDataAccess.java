package BribeBex;

/**
 * A layer of the data access chain that belongs to a connection; getConnection gives the
 * connection's properties (its ConnectionContext).
 */
interface ConnectionDataAccess extends DataAccess {
	/**
	 * The properties of the connection this layer belongs to.
	 */
	ConnectionProperties getConnection() throws Exception;
}
