/*
 * Tests the file log the driver writes for a connection. The cases cover what each verbosity level
 * writes, that the password is masked, that LogModules filters by category, that size limits roll
 * the file over and drop old ones, that nothing is written without Logfile, and that a failed
 * login is logged. connectAndTest opens a connection with the given settings, checks it with
 * isValid, closes it and then reads the log, so each log covers one connect, one check and one
 * close. Each test gets a fresh temporary directory from @TempDir.
 */
package cdata.jdbc.redis;

import static cdata.jdbc.redis.ServerClients.AUTH_PASSWORD;
import static cdata.jdbc.redis.ServerClients.AUTH_PORT;
import static cdata.jdbc.redis.ServerClients.PORT;
import static cdata.jdbc.redis.ServerClients.url;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BribeBex.ConnectionSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The connection's log: Logfile, Verbosity, LogModules, MaxLogFileSize and MaxLogFileCount.
 */
class LoggingTest {
    @TempDir
    Path dir;

    /**
     * The log is read only after the try block closes the connection, so the closing lines are
     * included.
     */
    private List<String> connectAndTest(Path log, String more) throws Exception {
        try (Connection connection = DriverManager.getConnection(url(PORT, "Logfile=" + log + ";" + more))) {
            assertTrue(connection.isValid(5));
        }
        return Files.readAllLines(log, StandardCharsets.UTF_8);
    }

    @Test
    void verbosity3LogsTheConnectAndTheCommandsSent() throws Exception {
        List<String> lines = connectAndTest(dir.resolve("driver.log"), "Verbosity=3");
        String text = String.join("\n", lines);
        // The host and port appear as host:port in both the opening line and the connected line.
        // The isValid check shows up as the command info server.
        assertTrue(text.contains("Opening the connection to " + ServerClients.HOST + ":" + PORT), text);
        assertTrue(text.contains("Connected to " + ServerClients.HOST + ":" + PORT), text);
        assertTrue(text.contains("Commands: info server"), text);
        assertTrue(text.contains("Closed the connection"), text);
    }

    @Test
    void verbosity1LeavesFewerLines() throws Exception {
        List<String> detailed = connectAndTest(dir.resolve("v3.log"), "Verbosity=3");
        List<String> brief = connectAndTest(dir.resolve("v1.log"), "Verbosity=1");
        // The brief log must be non-empty yet shorter than the detailed one, and Verbosity=1 must
        // leave out the Commands lines.
        assertTrue(brief.size() > 0 && brief.size() < detailed.size(), brief + " vs " + detailed);
        assertFalse(String.join("\n", brief).contains("Commands:"));
    }

    @Test
    void theLoginIsLoggedWithoutThePassword() throws Exception {
        Path log = dir.resolve("auth.log");
        try (Connection connection = DriverManager.getConnection(
                url(AUTH_PORT, "Logfile=" + log + ";Verbosity=3;AuthScheme=Password;Password=" + AUTH_PASSWORD))) {
            assertTrue(connection.isValid(5));
        }
        String text = Files.readString(log);
        assertTrue(text.contains("[AUTHENTICATION] Logged in to"), text);
        // The AUTH command is logged with the password masked as ****, and the password text must
        // not appear anywhere in the log.
        assertTrue(text.contains("Commands: AUTH ****"), text);
        assertFalse(text.contains(AUTH_PASSWORD), text);
    }

    @Test
    void logModulesKeepsOnlyTheNamedCategories() throws Exception {
        Path log = dir.resolve("modules.log");
        try (Connection connection = DriverManager.getConnection(url(AUTH_PORT,
                "Logfile=" + log + ";Verbosity=5;LogModules=Authentication;AuthScheme=Password;Password=" + AUTH_PASSWORD))) {
            assertTrue(connection.isValid(5));
        }
        List<String> lines = Files.readAllLines(log, StandardCharsets.UTF_8);
        assertFalse(lines.isEmpty());
        // Even at Verbosity=5, every line must carry the AUTHENTICATION category.
        assertTrue(lines.stream().allMatch(line -> line.contains("[AUTHENTICATION]")), lines.toString());
    }

    @Test
    void aFullLogFileStartsANewOneAndOldOnesAreDropped() throws Exception {
        Path log = dir.resolve("rolled.log");
        // Six connects at Verbosity=5 write far more than 400 bytes, forcing rollovers.
        // MaxLogFileCount=2 must leave exactly two files whose names start with rolled.
        for (int i = 0; i < 6; i++) connectAndTestQuietly(log, "Verbosity=5;MaxLogFileSize=400;MaxLogFileCount=2");
        File[] files = dir.toFile().listFiles((d, name) -> name.startsWith("rolled"));
        assertEquals(2, files.length, String.join(", ", dir.toFile().list()));
        // At least one rolled-over file must carry a date, time and milliseconds suffix, with an
        // optional extra number before .log.
        assertTrue(dir.toFile().list((d, name) -> name.matches("rolled_\\d{8}-\\d{6}-\\d{3}(-\\d+)?\\.log")).length > 0);
    }

    /**
     * Works like connectAndTest but does not read the log.
     */
    private void connectAndTestQuietly(Path log, String more) throws Exception {
        try (Connection connection = DriverManager.getConnection(url(PORT, "Logfile=" + log + ";" + more))) {
            assertTrue(connection.isValid(5));
        }
    }

    @Test
    void withoutLogfileNothingIsWritten() throws Exception {
        try (Connection connection = DriverManager.getConnection(url(PORT, "Verbosity=5"))) {
            assertTrue(connection.isValid(5));
            // The logger reports level 1 as disabled without Logfile, even with Verbosity=5.
            assertFalse(((ConnectionSession) ((RedisConnection) connection).getImpl()).getContext().getLogger().isEnabled(1));
        }
        // The temporary directory must still be empty.
        assertEquals(0, dir.toFile().list().length);
    }

    @Test
    void aFailedConnectIsLogged() throws Exception {
        Path log = dir.resolve("failed.log");
        // Even at Verbosity=1, the failed connect is written together with the server's WRONGPASS
        // reply.
        assertThrows(SQLException.class, () -> DriverManager.getConnection(
                url(AUTH_PORT, "Logfile=" + log + ";Verbosity=1;ConnectOnOpen=true;AuthScheme=Password;Password=not-" + AUTH_PASSWORD)));
        String text = Files.readString(log);
        assertTrue(text.contains("failed") && text.contains("WRONGPASS"), text);
    }
}
