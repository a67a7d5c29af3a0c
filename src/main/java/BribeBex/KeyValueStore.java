package BribeBex;

/**
 * Interface for a store of byte values by key.
 */
interface KeyValueStore
{	
	/**
	 * Keys are strings, and values are raw bytes.
	 */
	public byte[] get(String key);

	public void put(String key, byte[] value);	
	
	public String nameAt(int idx);
	
}
