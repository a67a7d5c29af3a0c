package cdata.jdbc.redis;

import java.util.Map;

/**
 * Callback interface used to walk the records of a driver exception.
 */
public interface IDriverExceptionVisitor {

	/**
	 * Called with general information about the driver component that threw the exception.
	 *  
	 * @param info - A description of the general exception information
	 * 
	 * @throws Exception optionally thrown from implementation
	 */
	public void exceptionInfo(String info) throws Exception;
	
	/**
	 * Called for each record in the logical structure of the exception. 
	 * This structure is driver specific.
	 *
	 * @param key - The key of a single record in the logical structure of the exception
	 * @param keyDepth - The depth of the record in the structure
	 * @param name - The name of the record
	 * @param value - The value of the record
	 * @param attributes - The name/value pairs set as attributes of the record
	 * 
	 * @throws Exception optionally thrown from implementation
	 */
	public void nextRecordFromTop(String key, int keyDepth, String name, String value, Map<String, String> attributes) throws Exception;
}
