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
	 * Falls back to defaultPort while port is still the unset marker 65535. As a side effect, an
	 * explicit port of 65535 can never be used.
	 */
	public int getPort() 
	{
		if(port == 65535)
		{
			return defaultPort;
		}
		
		return port;
	}	
}
