/*
 * Tests that running a RedisConnection under Subject.doAs obtains a Kerberos token for the
 * configured SPN and stores it in the connection's context as kerberostoken. login builds a JAAS
 * configuration in code from the keytab and principal properties and logs in to produce the
 * Subject that doAs needs. The first test is skipped when no keytab property is set. The second
 * test runs doAs with an empty Subject and expects the GSS failure to be thrown inside a
 * PrivilegedActionException, written to the log, and to leave no token stored.
 */
package cdata.jdbc.redis;

import static cdata.jdbc.redis.ServerClients.PORT;
import static cdata.jdbc.redis.ServerClients.url;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import BribeBex.ConnectionContext;
import BribeBex.ConnectionSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivilegedActionException;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RedisConnection.run under Subject.doAs: a SPNEGO token for HTTP@KerberosSPN in the connection
 * property kerberostoken. The KDC test needs the one .ci/run starts, named by the System
 * properties java.security.krb5.conf, kerberos.principal, kerberos.keytab and kerberos.spn.
 */
@SuppressWarnings("removal")
public class KerberosTest {
    @TempDir
    Path dir;

    /**
     * The cast expects getImpl to return a ConnectionSession, which holds the context.
     */
    private static ConnectionContext context(RedisConnection connection) {
        return ((ConnectionSession) connection.getImpl()).getContext();
    }

    /** Logs the test user in with Krb5LoginModule and its keytab, keeping its key to accept tokens. */
    public static LoginContext login() throws Exception {
        String keytab = System.getProperty("kerberos.keytab");
        String principal = System.getProperty("kerberos.principal");
        // This inline Configuration answers every application name with one required
        // Krb5LoginModule entry, so no JAAS file is needed. useKeyTab and doNotPrompt make the
        // login non-interactive.
        Configuration jaas = new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                        Map.of("useKeyTab", "true", "keyTab", keytab, "principal", principal, "storeKey", "true",
                                "doNotPrompt", "true", "refreshKrb5Config", "true")) };
            }
        };
        // The configuration ignores the name redis-test. A null callback handler is enough because
        // doNotPrompt means nothing prompts.
        LoginContext login = new LoginContext("redis-test", new Subject(), null, jaas);
        login.login();
        return login;
    }

    @Test
    void doAsAfterAKerberosLoginStoresAToken() throws Exception {
        assumeTrue(System.getProperty("kerberos.keytab") != null, "no test KDC: .ci/run starts one");
        Path log = dir.resolve("kerberos.log");
        try (RedisConnection connection = (RedisConnection) DriverManager.getConnection(url(PORT,
                "kerberosspn=" + System.getProperty("kerberos.spn") + ";Logfile=" + log + ";Verbosity=3"))) {
            // The connection itself is passed as the privileged action, and doAs returns its
            // result, which must be Boolean.TRUE.
            assertEquals(Boolean.TRUE, Subject.doAs(login().getSubject(), connection));
            String token = (String) context(connection).getProperty("kerberostoken");
            assertTrue(token != null && !token.isEmpty());
            // A SPNEGO initial token is a DER application-0 element.
            assertEquals(0x60, Base64.getDecoder().decode(token)[0] & 0xff);
            assertTrue(Files.readString(log).contains("Successfully obtained Kerberos Token. KerberosSPN="
                    + System.getProperty("kerberos.spn")));
        }
    }

    @Test
    void withoutKerberosCredentialsTheGssErrorIsLoggedAndThrown() throws Exception {
        Path log = dir.resolve("failed.log");
        // The SPN localhost gives a target, but the fresh Subject below holds no Kerberos
        // credentials.
        try (RedisConnection connection = (RedisConnection) DriverManager.getConnection(url(PORT,
                "kerberosspn=localhost;Logfile=" + log + ";Verbosity=3"))) {
            PrivilegedActionException e = assertThrows(PrivilegedActionException.class,
                    () -> Subject.doAs(new Subject(), connection));
            // doAs wraps the checked GSSException, and its major code must be NO_CRED.
            GSSException gss = assertInstanceOf(GSSException.class, e.getException());
            assertEquals(GSSException.NO_CRED, gss.getMajor());
            // The failure must leave kerberostoken unset.
            assertNull(context(connection).getProperty("kerberostoken"));
            String text = Files.readString(log);
            assertTrue(text.contains("[AUTHENTICATION] GSSException"), text);
        }
    }
}
