package BribeBex;

/**
 * The connector settings as a command reads them: as booleans and text, and the behaviors a
 * statement's source declares.
 */
class ProviderInfo {
	private final SettingsMap settings;

	public ProviderInfo(SettingsMap settings) {
		this.settings = settings;
	}

	public boolean getBoolean(ConnectorSetting setting, boolean def) {
		Object value = settings.get(setting);
		// A stored Boolean is used as is; other values are parsed from their text, with def as
		// fallback.
		if (value instanceof Boolean) return (Boolean) value;
		return value == null ? def : Settings.toBoolean(value.toString(), def);
	}

	/** The setting as text, or null when it is unset. */
	public String getString(ConnectorSetting setting) {
		Object value = settings.get(setting);
		return value == null ? null : value.toString();
	}

	public String getBehaviors(ModifySource source) {
		// No source gives empty text rather than null, so callers need no null check.
		return source == null ? "" : source.getBehaviors();
	}
}
