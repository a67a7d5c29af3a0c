package cdata.jdbc.redis;

import BribeBex.InternalDriverException;

/**
 * Driver-specific extensions for inspecting a driver SQLException by source, code and record.
 */
public interface IDriverSQLException {

	/**
	 * Determines whether or not the SQLException contains errors from the given error source.
	 * @param errorSource - the error source code to look for
	 * @return true if the exception contains errors from the specified source
	 */
	public boolean containsErrorSource(String errorSource);

	/**
	 * Get the driver error code that was assigned by the given error source. 
	 * @param errorSource - the error source code in which to look for a matching driver code
	 * @return the driver error code assigned by the given source
	 */
	public int getErrorCodeFromSource(String errorSource);

	/**
	 * Determines whether or not the SQLException contains the specified error code.
	 * @param code - the error code to look for
	 * @return true if the exception contains the specified error code
	 */
	public boolean containsErrorCode(int code);

	/**
	 * Searches for a record with the given name, and if found, returns its value.
	 * @param name - the name of the record
	 * @return the string representation of the record value
	 */
	public String findErrorProperty(String name);
	
	/**
	 * The String representation of the whole structure of records, including all attributes.
	 */
	public String formatErrorRecords();

	/**
	 * Visits the logical structure of the exception.
	 * This structure is driver specific.
	 * @param visitor - implementation of IDriverExceptionVisitor to handle the callbacks
	 */
	public void visit(Object visitor) throws Exception;

	/**
	 * Returns the underlying internal exception that carries the records.
	 */
	public InternalDriverException unwrap();
}
