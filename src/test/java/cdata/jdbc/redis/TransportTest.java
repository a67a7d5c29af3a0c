/*
 * Checks that the JDBC driver reaches a Redis key over each transport option: TLS, an SSH tunnel,
 * an HTTP CONNECT proxy and SOCKS proxies. A setup step writes one fresh value under one key
 * through redis-cli on both the plain and the TLS port, and every success test reads it back
 * through readsKey. readsKey expects exactly that value in one row of the Keys table. Failure
 * cases go through refused, which expects getConnection itself to throw; some also check that the
 * message names the rejected option. A last test points the driver at a local socket that never
 * answers, to check that Timeout bounds the wait.
 */
package cdata.jdbc.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;


/**
 * The transport options against the servers .ci/run starts: a TLS redis-server (redis.tlsPort), an
 * sshd (redis.sshPort), an HTTP CONNECT proxy (redis.proxyPort) and a SOCKS proxy (redis.socksPort),
 * with the run's certificates and keys in redis.transportDir. Each path reads a key written with
 * redis-cli; without redis.transportDir (no .ci/run) the tests are skipped.
 */
class TransportTest {
    /**
     * Each setting comes from a system property, with the default used when it is absent;
     * Integer.getInteger also falls back when the value does not parse as an int.
     */
    private static final String HOST = System.getProperty("redis.host", "127.0.0.1");
    private static final int PORT = Integer.getInteger("redis.port", 6390);
    private static final int TLS_PORT = Integer.getInteger("redis.tlsPort", 6395);
    private static final int SSH_PORT = Integer.getInteger("redis.sshPort", 6396);
    private static final String SSH_USER = System.getProperty("redis.sshUser", "redistest");
    private static final String SSH_PASSWORD = System.getProperty("redis.sshPassword", "ssh-secret");
    private static final int PROXY_PORT = Integer.getInteger("redis.proxyPort", 6397);
    private static final String PROXY_USER = System.getProperty("redis.proxyUser", "proxyuser");
    private static final String PROXY_PASSWORD = System.getProperty("redis.proxyPassword", "proxy-secret");
    private static final int SOCKS_PORT = Integer.getInteger("redis.socksPort", 6398);
    private static final String DIR = System.getProperty("redis.transportDir", "");
    private static final String KEY = "transport:key";
    /**
     * The nanoTime suffix makes the value differ on every run, so a key left from an earlier run
     * cannot make a read pass.
     */
    private static final String VALUE = "through-" + System.nanoTime();

    private static String file(String name) {
        return Path.of(DIR, name).toString();
    }

    @BeforeAll
    static void writeKeys() throws Exception {
        // The "${" check also skips when the build passes the property through unexpanded; a
        // failed assumption in @BeforeAll marks every test in the class as skipped.
        assumeFalse(DIR.isEmpty() || DIR.startsWith("${"), "redis.transportDir is set by .ci/run");
        redisCli("-p", String.valueOf(PORT), "SET", KEY, VALUE);
        // The TLS port gets the same SET, trusting the run's CA file, so tests on either port find
        // the key.
        redisCli("-p", String.valueOf(TLS_PORT), "--tls", "--cacert", file("ca.crt"), "SET", KEY, VALUE);
    }

    private static void redisCli(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("redis-cli", "-h", HOST));
        command.addAll(List.of(args));
        // Merging stderr into stdout puts redis-cli's error text into the assertion message.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot stall on a full pipe;
        // readAllBytes returns only when the process closes its output.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        // A successful SET prints OK. Because of short-circuiting, exitValue is called only after
        // waitFor reports the process finished within 10 seconds.
        assertTrue(p.waitFor(10, TimeUnit.SECONDS) && p.exitValue() == 0 && out.equals("OK"), out);
    }

    /** Connects, tests the connection and reads the key's row from the Keys table. */
    private static void readsKey(int port, String options, Properties info) throws Exception {
        String url = "jdbc:redis:Server=" + HOST + ";Port=" + port + ";Timeout=10;" + options;
        // info carries properties outside the URL, as the PEM test does with a multi-line
        // certificate; a null info is replaced by empty Properties.
        try (Connection conn = DriverManager.getConnection(url, info == null ? new Properties() : info);
             PreparedStatement select = conn.prepareStatement("SELECT Value FROM Keys WHERE RedisKey = ?")) {
            ((RedisConnection) conn).testConnection();
            select.setString(1, KEY);
            try (ResultSet rows = select.executeQuery()) {
                assertTrue(rows.next());
                assertEquals(VALUE, rows.getString("Value"));
                // The second next() must be false: the key matches exactly one row.
                assertFalse(rows.next());
            }
        }
    }

    private static void readsKey(int port, String options) throws Exception {
        readsKey(port, options, null);
    }

    private static SQLException refused(int port, String options) {
        // ConnectOnOpen=true is added so the failure is expected from getConnection itself; the
        // exception is returned so callers can check its message.
        String url = "jdbc:redis:Server=" + HOST + ";Port=" + port + ";Timeout=10;ConnectOnOpen=true;" + options;
        return assertThrows(SQLException.class, () -> DriverManager.getConnection(url).close());
    }

    /** The sshd's host key fingerprint, as ssh-keygen -l shows it. */
    private static String fingerprint() throws Exception {
        // A public key line reads "type base64 comment", so field 1 is the encoded key blob.
        String blob = Files.readString(Path.of(file("host_key.pub"))).trim().split("\\s+")[1];
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(Base64.getDecoder().decode(blob));
        // Example: the SHA-256 digest of the blob is 32 bytes, which encodes to 43 unpadded
        // characters after the "SHA256:" prefix.
        return "SHA256:" + Base64.getEncoder().withoutPadding().encodeToString(digest);
    }

    private static String ssh() {
        // The trailing semicolon lets callers append further options directly.
        return "UseSSH=true;SSHServer=" + HOST + ";SSHPort=" + SSH_PORT + ";SSHUser=" + SSH_USER + ";";
    }

    @Test
    void tlsWithTheServerCertificateFile() throws Exception {
        // Trusts the server's own certificate file rather than its issuer.
        readsKey(TLS_PORT, "UseSSL=true;SSLServerCert=" + file("server.crt"));
    }

    @Test
    void tlsWithTheIssuerAsPemText() throws Exception {
        Properties info = new Properties();
        info.setProperty("SSLServerCert", Files.readString(Path.of(file("ca.crt"))));
        readsKey(TLS_PORT, "UseSSL=true", info);
    }

    @Test
    void tlsAcceptingAnyCertificate() throws Exception {
        // "*" makes the driver accept whatever certificate the server presents.
        readsKey(TLS_PORT, "UseSSL=true;SSLServerCert=*");
    }

    @Test
    void tlsWithEnabledProtocolsInDecimal() throws Exception {
        // 4032 = TLSv1 | TLSv1.1 | TLSv1.2; read as hex it would name SSLv3 only.
        readsKey(TLS_PORT, "UseSSL=true;SSLServerCert=*;SSLEnabledProtocols=4032");
    }

    @Test
    void tlsWithAClientCertificate() throws Exception {
        // client.pem holds the client certificate and key in PEM form; the subject option selects
        // the certificate whose CN is transport-client.
        readsKey(TLS_PORT, "UseSSL=true;SSLServerCert=" + file("server.crt") + ";SSLClientCert=" + file("client.pem")
                + ";SSLClientCertType=PEMKEY_FILE;SSLClientCertSubject=CN=transport-client");
    }

    @Test
    void sshTunnelWithPasswordAndFingerprint() throws Exception {
        readsKey(PORT, ssh() + "SSHAuthMode=Password;SSHPassword=" + SSH_PASSWORD + ";SSHServerFingerprint=" + fingerprint());
    }

    @Test
    void sshTunnelWithKey() throws Exception {
        // No password is given here; the tunnel authenticates with user_key alone.
        readsKey(PORT, ssh() + "SSHAuthMode=Public_Key;SSHClientCert=" + file("user_key") + ";SSHClientCertType=PEMKEY_FILE");
    }

    @Test
    void sshTunnelCarriesTls() throws Exception {
        // Tunnels to the TLS port and runs TLS inside the tunnel, authenticating with the password
        // only.
        readsKey(TLS_PORT, ssh() + "SSHPassword=" + SSH_PASSWORD + ";UseSSL=true;SSLServerCert=" + file("server.crt"));
    }

    @Test
    void httpConnectProxy() throws Exception {
        readsKey(PORT, "FirewallType=TUNNEL;FirewallServer=" + HOST + ";FirewallPort=" + PROXY_PORT
                + ";FirewallUser=" + PROXY_USER + ";FirewallPassword=" + PROXY_PASSWORD);
    }

    @Test
    void socks5Proxy() throws Exception {
        readsKey(PORT, "FirewallType=SOCKS5;FirewallServer=" + HOST + ";FirewallPort=" + SOCKS_PORT);
    }

    @Test
    void socks4Proxy() throws Exception {
        // SOCKS4 uses the same proxy port as the SOCKS5 test, with no credentials.
        readsKey(PORT, "FirewallType=SOCKS4;FirewallServer=" + HOST + ";FirewallPort=" + SOCKS_PORT);
    }

    @Test
    void timeoutAgainstAServerThatNeverAnswers() throws Exception {
        // Port 0 lets the system choose a free port; connections complete, but nothing is ever
        // written back.
        try (ServerSocket silent = new ServerSocket(0)) {
            List<Socket> accepted = new ArrayList<>();
            // Keeps every accepted socket open until it is closed at the end; closing the
            // ServerSocket makes accept throw, which ends the loop.
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) accepted.add(silent.accept());
                } catch (IOException closed) {
                    // the test is over
                }
            });
            // As a daemon, the acceptor cannot keep the JVM alive if it is still blocked in
            // accept.
            acceptor.setDaemon(true);
            acceptor.start();
            long start = System.nanoTime();
            assertThrows(SQLException.class, () -> {
                try (Connection conn = DriverManager.getConnection(
                        "jdbc:redis:Server=" + HOST + ";Port=" + silent.getLocalPort() + ";Timeout=2")) {
                    ((RedisConnection) conn).testConnection();
                }
            });
            // toSeconds truncates, so 2.9 s counts as 2. With Timeout=2, the bounds 1 to 5 accept
            // a normal timeout and fail one that ends at once or runs far past the setting.
            long seconds = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - start);
            assertTrue(seconds >= 1 && seconds < 6, "took " + seconds + " s");
            for (Socket s : accepted) s.close();
        }
    }

    @Test
    void tlsWithAWrongServerCertificateIsRefused() {
        // other.crt is not the certificate this server presents, and the message must name the
        // option that caused the refusal.
        SQLException e = refused(TLS_PORT, "UseSSL=true;SSLServerCert=" + file("other.crt"));
        assertTrue(e.getMessage().contains("SSLServerCert"), e.getMessage());
    }

    @Test
    void tlsWithAnUntrustedClientCertificateIsRefused() {
        // The server does not trust other.pem, so only the refusal itself is asserted.
        refused(TLS_PORT, "UseSSL=true;SSLServerCert=*;SSLClientCert=" + file("other.pem") + ";SSLClientCertType=PEMKEY_FILE");
    }

    @Test
    void sshWithAWrongFingerprintIsRefused() {
        // The fingerprint has the same form as fingerprint() returns but does not match the host
        // key.
        SQLException e = refused(PORT, ssh() + "SSHPassword=" + SSH_PASSWORD
                + ";SSHServerFingerprint=SHA256:AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
        assertTrue(e.getMessage().contains("SSHServerFingerprint"), e.getMessage());
    }

    @Test
    void sshWithAWrongPasswordIsRefused() {
        // The "not-" prefix guarantees a password the sshd does not accept.
        refused(PORT, ssh() + "SSHPassword=not-" + SSH_PASSWORD);
    }

    @Test
    void httpConnectProxyWithAWrongPasswordIsRefused() {
        SQLException e = refused(PORT, "FirewallType=TUNNEL;FirewallServer=" + HOST + ";FirewallPort=" + PROXY_PORT
                + ";FirewallUser=" + PROXY_USER + ";FirewallPassword=not-" + PROXY_PASSWORD);
        // The message must show that the proxy, not Redis, rejected the connection.
        assertTrue(e.getMessage().contains("refused the tunnel"), e.getMessage());
    }
}
