package BribeBex;

import java.util.EnumMap;
import java.util.Map;

/**
 * The connector settings by name; a setting that holds a class gives a new instance of it as a
 * service.
 */
public class SettingsMap {
	private final Map<ConnectorSetting, Object> values = new EnumMap<ConnectorSetting, Object>(ConnectorSetting.class);

	public synchronized void set(ConnectorSetting setting, Object value) {
		values.put(setting, value);
	}

	public synchronized void set(ConnectorSetting setting, boolean value) {
		values.put(setting, Boolean.valueOf(value));
	}

	public synchronized Object get(ConnectorSetting setting) {
		return values.get(setting);
	}

	/** A new instance of the class the setting holds, or the value itself. */
	public Object getService(ConnectorSetting setting) throws Exception {
		Object value = get(setting);
		if (value instanceof Class) {
			return ((Class<?>) value).getDeclaredConstructor().newInstance();
		}
		return value;
	}
}
