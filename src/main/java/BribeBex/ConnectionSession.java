package BribeBex;

/**
 * What JDBC objects (statements, metadata) of a connection hold: the way to its context.
 */
public interface ConnectionSession {
	/**
	 * The context of the connection this object belongs to.
	 */
	ConnectionContext getContext();
}
