package BribeBex;

/**
 * The configuration of a data provider: its options by key, its services by type, and the
 * session it runs in.
 */
public interface ProviderConfig {
	/** The option's value, or def when it is unset. */
	<T> T getOption(ConfigKey key, T def);

	/** The service of that type, or null when the provider has none. */
	Object getService(Class<?> type);

	/**
	 * The session the provider runs in; options and services are looked up separately.
	 */
	CommandSession getRuntime();
}
