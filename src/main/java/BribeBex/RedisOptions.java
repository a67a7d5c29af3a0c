package BribeBex;

/**
 * The settings one node connection is opened with (RedisConnection2): credentials, database,
 * timeout, TLS, SSH and proxy.
 */
class RedisOptions {
	public String user;
	public String password;
	/** PASSWORD sends AUTH password, ACL sends AUTH user password; anything else sends no AUTH. */
	public String authScheme;
	public boolean clusterMode;
	public int database;
	/**
	 * On by default, unlike the other flags here.
	 */
	public boolean selectDatabase = true;
	/** Connect and read timeout in seconds. */
	public int timeout = 60;
	/** Verbosity. */
	public int logLevel;

	public boolean useSsl;
	public String sslServerCert;
	public String sslCertStore;
	public int sslCertStoreType;
	public String sslCertPassword;
	public String sslCertSubject;
	public String sslProtocols;

	public boolean useSsh;
	public String sshHost;
	/**
	 * Defaults to 22, the standard SSH port.
	 */
	public int sshPort = 22;
	public String sshUser;
	public String sshPassword;
	public String sshAuthMode;
	public String sshHostKey;
	public String sshCertStore;
	public int sshCertStoreType;
	public String sshCertPassword;
	public String sshCertSubject;

	public String proxyType;
	public String proxyHost;
	/**
	 * No default; stays 0 until set.
	 */
	public int proxyPort;
	public String proxyUser;
	public String proxyPassword;
}
