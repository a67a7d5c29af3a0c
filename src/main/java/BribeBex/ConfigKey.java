package BribeBex;

/**
 * The names of the provider options a ProviderConfig gives.
 */
public enum ConfigKey {
	/** The text form of array values: JSON, or unset for none. */
	ArrayValueFormat
}
