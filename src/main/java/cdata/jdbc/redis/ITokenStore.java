package cdata.jdbc.redis;

/**
 * Persists tokens per key; the lock methods let callers serialize updates to one key.
 */
public interface ITokenStore {

	/**
	 * Looks up and returns the token by the given <var>key</var>.
	 * @param key - the key for the token to be read
	 * 
	 * @return The persisted value
	 * @throws Exception any problem encountered
	 */
	public String readToken(String key) throws Exception;

	/**
	 * Saves the given <var>token</var> against the <var>key</var>.
	 * @param key - the key for the token to be saved
	 * @param token - the value to save
	 * 
	 * @throws Exception any problem encountered
	 */
	public void writeToken(String key, String token) throws Exception;

	/**
	 * Acquires a lock for the given <var>key</var>.
	 * @param key - the understood context
	 * @param millisToWait - the length in milliseconds to wait for the lock
	 * 
	 * @throws Exception if a timeout is reached or any other problem is encountered
	 */
	public void acquireLock(String key, int millisToWait) throws Exception;

	/**
	 * Releases the lock for the given <var>key</var>.
	 * @param key - the understood context
	 * 
	 * @throws Exception any problem encountered
	 */
	public void releaseLock(String key) throws Exception;
}
