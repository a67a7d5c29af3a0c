package BribeBex;

/**
 * A table of keys: its name and the key pattern its keys match, such as "user:*".
 */
class KeyEntry {
	public String name;
	public String keyPattern;

	public KeyEntry(String name, String keyPattern) {
		this.name = name;
		// The pattern is stored as given; nothing here checks it.
		this.keyPattern = keyPattern;
	}
}
