package BribeBex;

/**
 * The log category of table jobs, named for a connection and tagged with the job's mode; the
 * category a log line gets is TABLE, which carries neither the name nor the tag.
 */
public final class AppNames {
	public static final AppNames DEFAULT = new AppNames(null, null);

	private final String name;
	private final String tag;

	private AppNames(String name, String tag) {
		this.name = name;
		this.tag = tag;
	}

	/**
	 * Returns a new instance, so DEFAULT and other shared instances are never changed.
	 */
	public AppNames withName(String name) {
		return new AppNames(name, tag);
	}

	public LogCategory withTag(String tag) {
		return LogCategory.TABLE.forSource(name);
	}
}
