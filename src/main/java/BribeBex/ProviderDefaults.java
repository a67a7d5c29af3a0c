package BribeBex;

/**
 * What a cache database does by default: syncMode writes each change through as it is made.
 */
public class ProviderDefaults {
	/**
	 * False unless set, so changes are not written through by default.
	 */
	public boolean syncMode;
}
