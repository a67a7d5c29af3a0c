package BribeBex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HexFormat;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

/**
 * The TCP socket of one node connection. setConnected(true) opens it; replies are read by the
 * RespReplyParser given to setReplyHandler. It reaches the node directly or through a firewall
 * (HTTP CONNECT, SOCKS4, SOCKS5), optionally through an SSH tunnel (jsch), with TLS (SSLMode
 * IMPLICIT) on top; Timeout (seconds) bounds the connect and each read.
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
	private Session sshSession;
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

	/**
	 * Opens the socket (true) or closes it (false): to the node, or with SSH to the SSH server
	 * (sshLogon then tunnels to the node), through the firewall when one is set.
	 */
	public void setConnected(boolean connected) throws DriverException {
		if (!connected) {
			disconnect();
			return;
		}
		if (isConnected()) return;
		String toHost = sshEnabled ? sshHost : host;
		int toPort = sshEnabled ? sshPort : port;
		try {
			socket = open(toHost, toPort);
			if (!sshEnabled) {
				input = new BufferedInputStream(socket.getInputStream());
				output = socket.getOutputStream();
				if ("IMPLICIT".equalsIgnoreCase(sslMode)) {
					startTls();
				}
			}
			log(3, "Connected to " + toHost + ":" + toPort + ".");
		} catch (IOException e) {
			disconnect();
			throw ErrorFactory2.connectionError(new MessageException(
					"Could not connect to " + toHost + ":" + toPort + ": " + Settings.getMessage(e)));
		} catch (DriverException e) {
			disconnect();
			throw e;
		}
	}

	/** A TCP socket to the address, directly or through the firewall (proxyType). */
	private Socket open(String toHost, int toPort) throws IOException {
		boolean viaProxy = proxyType != 0 && !Settings.isEmpty(proxyHost);
		int firewallPort = proxyPort > 0 ? proxyPort : (proxyType == 1 ? 80 : 1080);
		Socket s = new Socket();
		try {
			s.setTcpNoDelay(true);
			s.connect(viaProxy ? new InetSocketAddress(proxyHost, firewallPort) : new InetSocketAddress(toHost, toPort), timeout * 1000);
			s.setSoTimeout(timeout * 1000);
			if (viaProxy) {
				if (proxyType == 1) {
					httpTunnel(s, toHost, toPort);
				} else if (proxyType == 2) {
					socks4(s, toHost, toPort);
				} else {
					socks5(s, toHost, toPort);
				}
				log(3, "Firewall " + proxyHost + ":" + firewallPort + " opened the way to " + toHost + ":" + toPort + ".");
			}
			return s;
		} catch (IOException e) {
			try { s.close(); } catch (IOException ignored) { }
			throw e;
		}
	}

	/** HTTP CONNECT through a tunnelling proxy. */
	private void httpTunnel(Socket s, String toHost, int toPort) throws IOException {
		String target = (toHost.indexOf(':') >= 0 ? "[" + toHost + "]" : toHost) + ":" + toPort;
		StringBuilder request = new StringBuilder("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n");
		if (!Settings.isEmpty(proxyUser)) {
			String pair = proxyUser + ":" + (proxyPassword == null ? "" : proxyPassword);
			request.append("Proxy-Authorization: Basic ")
					.append(Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8))).append("\r\n");
		}
		request.append("\r\n");
		OutputStream out = s.getOutputStream();
		out.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		// The reply head is read byte by byte, so nothing after it is taken from the stream.
		InputStream in = s.getInputStream();
		StringBuilder head = new StringBuilder();
		while (!head.toString().endsWith("\r\n\r\n") && !head.toString().endsWith("\n\n")) {
			int b = in.read();
			if (b < 0) throw new IOException("The proxy closed the connection.");
			head.append((char) b);
		}
		String status = head.substring(0, head.indexOf("\n")).trim();
		String[] parts = status.split(" ");
		if (parts.length < 2 || !parts[1].equals("200")) {
			throw new IOException("The proxy refused the tunnel: " + status);
		}
	}

	/** SOCKS4 (SOCKS4a for a host name) CONNECT. */
	private void socks4(Socket s, String toHost, int toPort) throws IOException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(new byte[] { 4, 1, (byte) (toPort >> 8), (byte) toPort });
		byte[] ip = ipv4(toHost);
		request.write(ip != null ? ip : new byte[] { 0, 0, 0, 1 });
		if (!Settings.isEmpty(proxyUser)) request.write(proxyUser.getBytes(StandardCharsets.UTF_8));
		request.write(0);
		if (ip == null) {
			request.write(toHost.getBytes(StandardCharsets.US_ASCII));
			request.write(0);
		}
		s.getOutputStream().write(request.toByteArray());
		s.getOutputStream().flush();
		byte[] reply = readFully(s.getInputStream(), 8);
		if (reply[1] != 0x5A) {
			throw new IOException("The SOCKS4 proxy refused the connection (code " + (reply[1] & 0xFF) + ").");
		}
	}

	/** SOCKS5 CONNECT, with user and password authentication when a FirewallUser is set. */
	private void socks5(Socket s, String toHost, int toPort) throws IOException {
		OutputStream out = s.getOutputStream();
		InputStream in = s.getInputStream();
		boolean login = !Settings.isEmpty(proxyUser);
		out.write(login ? new byte[] { 5, 2, 0, 2 } : new byte[] { 5, 1, 0 });
		out.flush();
		byte[] choice = readFully(in, 2);
		if (choice[1] == 2 && login) {
			byte[] user = proxyUser.getBytes(StandardCharsets.UTF_8);
			byte[] pwd = (proxyPassword == null ? "" : proxyPassword).getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream auth = new ByteArrayOutputStream();
			auth.write(1);
			auth.write(user.length);
			auth.write(user);
			auth.write(pwd.length);
			auth.write(pwd);
			out.write(auth.toByteArray());
			out.flush();
			if (readFully(in, 2)[1] != 0) throw new IOException("The SOCKS5 proxy refused the user " + proxyUser + ".");
		} else if (choice[1] != 0) {
			throw new IOException("The SOCKS5 proxy accepts none of the offered authentication methods.");
		}
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(new byte[] { 5, 1, 0 });
		byte[] ip = ipv4(toHost);
		if (ip != null) {
			request.write(1);
			request.write(ip);
		} else {
			byte[] name = toHost.getBytes(StandardCharsets.US_ASCII);
			request.write(3);
			request.write(name.length);
			request.write(name);
		}
		request.write(toPort >> 8);
		request.write(toPort);
		out.write(request.toByteArray());
		out.flush();
		byte[] reply = readFully(in, 4);
		if (reply[1] != 0) {
			throw new IOException("The SOCKS5 proxy refused the connection (code " + (reply[1] & 0xFF) + ").");
		}
		int skip = reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : readFully(in, 1)[0] & 0xFF;
		readFully(in, skip + 2);
	}

	private static byte[] ipv4(String text) {
		String[] parts = text.split("\\.");
		if (parts.length != 4) return null;
		byte[] ip = new byte[4];
		for (int i = 0; i < 4; i++) {
			if (!parts[i].matches("\\d{1,3}") || Integer.parseInt(parts[i]) > 255) return null;
			ip[i] = (byte) Integer.parseInt(parts[i]);
		}
		return ip;
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = in.readNBytes(length);
		if (data.length < length) throw new IOException("The proxy closed the connection.");
		return data;
	}

	/**
	 * Starts TLS on the open socket. SSLServerCert names the certificate (or its issuer) to trust,
	 * "*" trusts any; without it the JVM's trust store decides. SSLClientCert gives the client's key.
	 */
	public void startTls() throws DriverException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers(), trustManagers(), null);
			SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(socket, host, port, true);
			String[] protocols = protocols(tls.getSupportedProtocols());
			if (protocols != null) tls.setEnabledProtocols(protocols);
			tls.startHandshake();
			socket = tls;
			input = new BufferedInputStream(socket.getInputStream());
			output = socket.getOutputStream();
			if (sslLogging) {
				SSLSession session = tls.getSession();
				log(5, "TLS " + session.getProtocol() + " " + session.getCipherSuite() + " with "
						+ ((X509Certificate) session.getPeerCertificates()[0]).getSubjectX500Principal().getName() + ".");
			}
		} catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
			throw ErrorFactory2.connectionError(new MessageException("TLS handshake with " + host + ":" + port + " failed: " + Settings.getMessage(e)));
		}
	}

	/** The protocols of the SSLEnabledProtocols mask (0x30 SSLv3, 0xC0 TLSv1, 0x300 TLSv1.1, 0xC00 TLSv1.2, 0x3000 TLSv1.3); null for the JVM's. */
	private String[] protocols(String[] supported) {
		if (sslProtocols <= 0) return null;
		String[] names = { "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };
		int[] bits = { 0x30, 0xC0, 0x300, 0xC00, 0x3000 };
		java.util.List<String> wanted = new java.util.ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			if ((sslProtocols & bits[i]) != 0 && java.util.Arrays.asList(supported).contains(names[i])) wanted.add(names[i]);
		}
		if (wanted.isEmpty()) throw new IllegalArgumentException("SSLEnabledProtocols " + sslProtocols + " names no protocol this Java supports.");
		return wanted.toArray(new String[0]);
	}

	private KeyManager[] keyManagers() throws IOException, GeneralSecurityException {
		if (Settings.isEmpty(sslCertStore)) return null;
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(KeyMaterial.keyStore(sslCertType, sslCertStore, sslCertPassword, sslCertSubject),
				sslCertPassword == null ? new char[0] : sslCertPassword.toCharArray());
		return factory.getKeyManagers();
	}

	private TrustManager[] trustManagers() throws IOException, GeneralSecurityException {
		if (Settings.isEmpty(sslServerCert)) return null;
		if (sslServerCert.trim().equals("*")) {
			return new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) { }
				public void checkServerTrusted(X509Certificate[] chain, String authType) { }
				public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
			} };
		}
		final java.util.List<X509Certificate> named = KeyMaterial.certificates(sslServerCert);
		KeyStore anchors = KeyStore.getInstance(KeyStore.getDefaultType());
		anchors.load(null, null);
		for (int i = 0; i < named.size(); i++) anchors.setCertificateEntry("cert" + i, named.get(i));
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(anchors);
		final X509TrustManager issuers = (X509TrustManager) factory.getTrustManagers()[0];
		return new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				issuers.checkClientTrusted(chain, authType);
			}
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// The server's own certificate, or one issued by a named certificate.
				if (named.contains(chain[0])) return;
				try {
					issuers.checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					throw new CertificateException("The server certificate " + chain[0].getSubjectX500Principal().getName()
							+ " is not the one SSLServerCert names.", e);
				}
			}
			public X509Certificate[] getAcceptedIssuers() { return issuers.getAcceptedIssuers(); }
		} };
	}

	/**
	 * Logs on to the SSH server over the open socket (password or public key, the host key checked
	 * against SSHServerFingerprint when one is given) and carries the connection to the node through
	 * a port forward that only this client uses.
	 */
	public void sshLogon() throws DriverException {
		final Socket transport = socket;
		try {
			JSch jsch = new JSch();
			boolean publicKey = Settings.equalsIgnoreCase("Public_Key", sshAuthMode);
			if (publicKey && !Settings.isEmpty(sshCertStore)) {
				jsch.addIdentity(sshUser, identity(), null,
						Settings.isEmpty(sshCertPassword) ? null : sshCertPassword.getBytes(StandardCharsets.UTF_8));
			}
			Session session = jsch.getSession(sshUser, sshHost, sshPort);
			FingerprintCheck check = new FingerprintCheck(sshHostKey);
			session.setHostKeyRepository(check);
			session.setDaemonThread(true);
			session.setConfig("StrictHostKeyChecking", "yes");
			session.setConfig("PreferredAuthentications", publicKey ? "publickey" : "password,keyboard-interactive");
			if (sshPassword != null) session.setPassword(sshPassword);
			if (sshLogging) session.setLogger(new com.jcraft.jsch.Logger() {
				public boolean isEnabled(int level) { return true; }
				public void log(int level, String message) { SocketClient.this.log(5, "SSH: " + message); }
			});
			session.setSocketFactory(new com.jcraft.jsch.SocketFactory() {
				public Socket createSocket(String h, int p) { return transport; }
				public InputStream getInputStream(Socket s) throws IOException { return s.getInputStream(); }
				public OutputStream getOutputStream(Socket s) throws IOException { return s.getOutputStream(); }
			});
			sshSession = session;
			try {
				session.connect(timeout * 1000);
			} catch (JSchException e) {
				if (check.rejected != null) throw new JSchException(check.rejected);
				throw e;
			}
			int forward = session.setPortForwardingL("127.0.0.1", 0, host, port);
			Socket s = new Socket();
			socket = s;
			s.setTcpNoDelay(true);
			s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), forward), timeout * 1000);
			s.setSoTimeout(timeout * 1000);
			input = new BufferedInputStream(s.getInputStream());
			output = s.getOutputStream();
			log(3, "SSH tunnel through " + sshHost + ":" + sshPort + " to " + host + ":" + port + ".");
		} catch (JSchException | IOException | GeneralSecurityException e) {
			disconnect();
			try { transport.close(); } catch (IOException ignored) { }
			throw ErrorFactory2.connectionError(new MessageException(
					"SSH logon to " + sshHost + ":" + sshPort + " failed: " + Settings.getMessage(e)));
		}
	}

	/** The SSH private key: PEM or PuTTY keys as they are, a PFX or JKS key as PKCS#8 PEM. */
	private byte[] identity() throws IOException, GeneralSecurityException {
		if (sshCertType == KeyMaterial.PFXFILE || sshCertType == KeyMaterial.PFXBLOB
				|| sshCertType == KeyMaterial.JKSFILE || sshCertType == KeyMaterial.JKSBLOB) {
			byte[] der = KeyMaterial.privateKey(KeyMaterial.keyStore(sshCertType, sshCertStore, sshCertPassword, sshCertSubject), sshCertPassword);
			return ("-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END PRIVATE KEY-----\n")
					.getBytes(StandardCharsets.US_ASCII);
		}
		return KeyMaterial.read(sshCertType, sshCertStore);
	}

	/**
	 * Accepts the SSH host key when no fingerprint is set, or when it matches the fingerprint:
	 * "SHA256:base64" (or the bare base64) or an MD5 or SHA1 hex list such as "MD5:12:ab:...".
	 */
	private static final class FingerprintCheck implements HostKeyRepository {
		private final String wanted;
		String rejected;

		FingerprintCheck(String fingerprint) {
			String[] words = fingerprint == null ? new String[0] : fingerprint.trim().split("\\s+");
			this.wanted = words.length == 0 ? "" : words[words.length - 1];
		}

		public int check(String host, byte[] key) {
			if (wanted.isEmpty()) return OK;
			try {
				String sha256 = Base64.getEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(key));
				String given = wanted;
				int colon = given.indexOf(':');
				String kind = colon > 0 ? given.substring(0, colon).toUpperCase() : "";
				if (kind.equals("SHA256") || kind.equals("MD5") || kind.equals("SHA1")) given = given.substring(colon + 1);
				if (given.replaceAll("=+$", "").equals(sha256)) return OK;
				String hex = given.replace(":", "").toLowerCase();
				for (String algorithm : new String[] { "MD5", "SHA-1", "SHA-256" }) {
					if (hex.equals(HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(key)))) return OK;
				}
				rejected = "The host key of " + host + " (SHA256:" + sha256 + ") does not match SSHServerFingerprint " + wanted + ".";
			} catch (GeneralSecurityException e) {
				rejected = Settings.getMessage(e);
			}
			return NOT_INCLUDED;
		}

		public void add(HostKey hostkey, UserInfo ui) { }
		public void remove(String host, String type) { }
		public void remove(String host, String type, byte[] key) { }
		public String getKnownHostsRepositoryID() { return "SSHServerFingerprint"; }
		public HostKey[] getHostKey() { return new HostKey[0]; }
		public HostKey[] getHostKey(String host, String type) { return new HostKey[0]; }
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
		Session session = sshSession;
		socket = null;
		sshSession = null;
		input = null;
		output = null;
		if (s != null) {
			try { s.close(); } catch (IOException ignored) { }
		}
		if (session != null) session.disconnect();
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
