package BribeBex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TCP socket of one node connection. setConnected(true) opens it; replies are read by the
 * RespReplyParser given to setReplyHandler. TLS (SSLMode IMPLICIT) uses the JVM's default trust;
 * the SSH, client-certificate and HTTP-tunnel settings are kept for the transport options.
 */
class SocketClient {
	private final String host;
	private final int port;
	private NodeGroup configuration;
	private EventLogger logger;
	private CredentialProvider credentialProvider;
	/** Seconds; 0 waits without limit. */
	private int timeout;

	private boolean sshEnabled;
	private String sshHost;
	private int sshPort;
	private String sshUser;
	private String sshPassword;
	private String sshHostKey;
	private String sshAuthMode;
	private int sshCertType;
	private String sshCertStore;
	private String sshCertPassword;
	private String sshCertSubject;
	private boolean sshLogging;

	private String proxyHost;
	private int proxyPort;
	private String proxyUser;
	private String proxyPassword;
	/** 0 none, 1 tunnel, 2 socks4, 3 socks5. */
	private int proxyType;

	private String sslMode = "NONE";
	private int sslCertType;
	private String sslCertStore;
	private String sslCertPassword;
	private String sslCertSubject;
	private String sslServerCert;
	private int sslProtocols;
	private boolean sslLogging;
	private String options = "";

	private Socket socket;
	private InputStream input;
	private OutputStream output;

	public SocketClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setConfiguration(NodeGroup configuration) { this.configuration = configuration; }
	public void setTimeout(int timeout) { this.timeout = timeout; }
	public void setLogger(EventLogger logger) { this.logger = logger; }
	public void setCredentialProvider(CredentialProvider provider) { this.credentialProvider = provider; }
	public void config(String option) { this.options = option; }

	public void setSshEnabled(boolean enabled) { this.sshEnabled = enabled; }
	public void setSshHost(String host) { this.sshHost = host; }
	public void setSshPort(int port) { this.sshPort = port; }
	public void setSshUser(String user) { this.sshUser = user; }
	public void setSshPassword(String password) { this.sshPassword = password; }
	public void setSshHostKey(String hostKey) { this.sshHostKey = hostKey; }
	public void setSshAuthMode(String mode) { this.sshAuthMode = mode; }
	public void enableSshLogging() { this.sshLogging = true; }

	public void setSshCert(int type, String store, String password, String subject) {
		this.sshCertType = type;
		this.sshCertStore = store;
		this.sshCertPassword = password;
		this.sshCertSubject = subject;
	}

	public void setProxyHost(String host) { this.proxyHost = host; }
	public void setProxyPort(int port) { this.proxyPort = port; }
	public void setProxyUser(String user) { this.proxyUser = user; }
	public void setProxyPassword(String password) { this.proxyPassword = password; }
	public void setProxyType(int type) { this.proxyType = type; }

	public void setSslMode(String mode) { this.sslMode = mode; }
	public void setSslServerCert(String cert) { this.sslServerCert = cert; }
	public void setSslProtocols(int protocols) { this.sslProtocols = protocols; }
	public void enableSslLogging() { this.sslLogging = true; }

	public void setSslCert(int type, String store, String password, String subject) {
		this.sslCertType = type;
		this.sslCertStore = store;
		this.sslCertPassword = password;
		this.sslCertSubject = subject;
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/** Opens the socket (true) or closes it (false). */
	public void setConnected(boolean connected) throws DriverException {
		if (!connected) {
			disconnect();
			return;
		}
		if (isConnected()) return;
		Socket s = null;
		try {
			if (proxyType == 2 || proxyType == 3) {
				s = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyHost, proxyPort)));
			} else {
				s = new Socket();
			}
			s.setTcpNoDelay(true);
			s.connect(new InetSocketAddress(host, port), timeout * 1000);
			s.setSoTimeout(timeout * 1000);
			socket = s;
			if ("IMPLICIT".equalsIgnoreCase(sslMode) && !sshEnabled) {
				startTls();
			}
			input = new BufferedInputStream(socket.getInputStream());
			output = socket.getOutputStream();
			log(3, "Connected to " + host + ":" + port + ".");
		} catch (IOException e) {
			if (s != null) {
				try { s.close(); } catch (IOException ignored) { }
			}
			socket = null;
			throw ErrorFactory2.connectionError(new MessageException(
					"Could not connect to " + host + ":" + port + ": " + Settings.getMessage(e)));
		}
	}

	/** Starts TLS on the open socket. */
	public void startTls() throws DriverException {
		try {
			SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
			tls.startHandshake();
			socket = tls;
			input = new BufferedInputStream(socket.getInputStream());
			output = socket.getOutputStream();
		} catch (IOException e) {
			throw ErrorFactory2.connectionError(new MessageException("TLS handshake with " + host + ":" + port + " failed: " + Settings.getMessage(e)));
		}
	}

	/** Logs on to the SSH server that tunnels the connection. */
	public void sshLogon() throws DriverException {
		throw ErrorFactory2.connectionError(new MessageException("SSH tunnelling to " + sshHost + " is not available in this build."));
	}

	public void setReplyHandler(RespReplyParser parser) {
		parser.attach(this);
	}

	InputStream getInput() {
		return input;
	}

	/** Reads wait until the deadline (epoch ms), or for the Timeout when there is none. */
	void setReadDeadline(long deadline) throws IOException {
		if (deadline > 0) {
			long left = deadline - System.currentTimeMillis();
			socket.setSoTimeout((int) Math.max(1L, Math.min(left, Integer.MAX_VALUE)));
		} else {
			socket.setSoTimeout(timeout * 1000);
		}
	}

	public void write(byte[] bytes) throws IOException {
		if (output == null) throw new IOException("The connection is not opened.");
		output.write(bytes);
		output.flush();
	}

	public void disconnect() {
		Socket s = socket;
		socket = null;
		input = null;
		output = null;
		if (s != null) {
			try { s.close(); } catch (IOException ignored) { }
		}
	}

	/** The connection broke while in use: closes it and tells the node group. */
	void dropped(String message) {
		disconnect();
		log(2, message);
		if (configuration != null) configuration.OnDisconnect(0, message);
	}

	private void log(int level, String message) {
		if (logger != null) logger.log(level, LogCategory.CONNECTION, message);
	}
}
