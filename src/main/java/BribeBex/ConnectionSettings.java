/*
 * Holds the connection parameters for a data source. Fields can start from a defaults object and
 * then be overridden from a property table whose keys match case-insensitively. A port of 65535
 * means no port was set, and getPort then falls back to defaultPort.
 */
package BribeBex;

public class ConnectionSettings
{
	public String host;
	public int port;
	public int defaultPort;
	public String user;
	public int timeout;
	public String password;
	public String database;
	public boolean autoCommit = true;
	public boolean pooling = true;
	public String charset;
	public String schema;
	public String url;
	public String catalog;
	public String[] extraArgs;
	public int loginTimeout = 0;
	
	public ConnectionSettings()
	{
		// 65535 marks a port that was not set explicitly
		port = 65535;
	}
	
	/**
	 * The settings in the properties (Host, Port, User, Password, Database, URL, Catalog, Schema,
	 * Charset, Timeout, AutoCommit, Pooling; names ignore case), each unset one taken from defaults
	 * (null for none).
	 */
	public ConnectionSettings(java.util.Hashtable props, ConnectionSettings defaults)
	{
		// Runs first so the port sentinel is in place before defaults or properties replace it.
		this();
		if (defaults != null)
		{
			// Every field except extraArgs is taken from defaults. defaultPort and loginTimeout
			// can only come from defaults, never from the properties.
			host = defaults.host; port = defaults.port; defaultPort = defaults.defaultPort; user = defaults.user;
			timeout = defaults.timeout; password = defaults.password; database = defaults.database;
			autoCommit = defaults.autoCommit; pooling = defaults.pooling; charset = defaults.charset;
			schema = defaults.schema; url = defaults.url; catalog = defaults.catalog; loginTimeout = defaults.loginTimeout;
		}
		if (props == null)
		{
			return;
		}
		// Case-insensitive keys let "port" or "PORT" match "Port". Keys that differ only in case
		// collapse into one entry, and the last one copied wins.
		java.util.TreeMap<String, String> p = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Object k : props.keySet())
		{
			p.put(String.valueOf(k), String.valueOf(props.get(k)));
		}
		if (p.containsKey("Host")) host = p.get("Host");
		// Numeric and boolean settings pass the current value as the fallback argument, so it is
		// the value already held from defaults or the constructor.
		if (p.containsKey("Port")) port = Settings.toInt(p.get("Port"), port);
		if (p.containsKey("User")) user = p.get("User");
		if (p.containsKey("Password")) password = p.get("Password");
		if (p.containsKey("Database")) database = p.get("Database");
		if (p.containsKey("URL")) url = p.get("URL");
		if (p.containsKey("Catalog")) catalog = p.get("Catalog");
		if (p.containsKey("Schema")) schema = p.get("Schema");
		if (p.containsKey("Charset")) charset = p.get("Charset");
		if (p.containsKey("Timeout")) timeout = Settings.toInt(p.get("Timeout"), timeout);
		if (p.containsKey("AutoCommit")) autoCommit = Settings.toBoolean(p.get("AutoCommit"), autoCommit);
		if (p.containsKey("Pooling")) pooling = Settings.toBoolean(p.get("Pooling"), pooling);
	}

	public int getPort() 
	{
		// Example: with no Port property and defaultPort 3306, port is still 65535, so this
		// returns 3306.
		if(port == 65535)
		{
			return defaultPort;
		}
		
		return port;
	}	
}
