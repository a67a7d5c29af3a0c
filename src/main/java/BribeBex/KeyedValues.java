package BribeBex;

/**
 * Values looked up by key name, with the list of the key names held.
 */
public interface KeyedValues {
	String getKeyValue(String name);

	String[] getKeyNames();
}
