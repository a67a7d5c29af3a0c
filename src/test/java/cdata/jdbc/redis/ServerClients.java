package cdata.jdbc.redis;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import BribeBex.ConnectionSession;
import BribeBex.QueryBuilder2;
import BribeBex.QueryParameters;
import BribeBex.RedisConnection3;
import BribeBex.ResultReader;

/**
 * The test servers' addresses (System properties from pom.xml), commands sent over a plain socket
 * of the test's own, the client ids a server's CLIENT LIST shows, and statements run on the engine
 * connection under a JDBC connection.
 */
public final class ServerClients {
    /**
     * Defaults used unless pom.xml passes the redis.* System properties.
     */
    static final String HOST = System.getProperty("redis.host", "127.0.0.1");
    static final int PORT = Integer.getInteger("redis.port", 6390);
    /**
     * A second server that needs AUTH_PASSWORD.
     */
    static final int AUTH_PORT = Integer.getInteger("redis.authPort", 6393);
    static final String AUTH_PASSWORD = System.getProperty("redis.authPassword", "test-secret");

    private ServerClients() {
    }

    static String url(int port, String more) {
        return "jdbc:redis:Server=" + HOST + ";Port=" + port + (more.isEmpty() ? "" : ";" + more);
    }

    /** The ids of the server's clients, without the CLIENT LIST asker. */
    static Set<String> clientIds(int port) throws IOException {
        Set<String> ids = new HashSet<>();
        // The asking socket is itself a client of the server; it is told apart by cmd=client|list.
        for (String line : send(port, "CLIENT", "LIST").split("\n")) {
            if (!line.trim().isEmpty() && !"client|list".equals(field(line, "cmd"))) ids.add(field(line, "id"));
        }
        return ids;
    }

    /** The ids that are in now but not in before. */
    static Set<String> newIds(int port, Set<String> before) throws IOException {
        Set<String> now = clientIds(port);
        now.removeAll(before);
        return now;
    }

    /** Waits up to five seconds for the client to leave the server; true when it left. */
    static boolean gone(int port, String id) throws Exception {
        // 50 tries 100 ms apart give the five seconds.
        for (int i = 0; i < 50; i++) {
            if (!clientIds(port).contains(id)) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** The value of name= in a CLIENT LIST line. */
    static String field(String line, String name) {
        for (String part : line.trim().split(" ")) {
            // Returns the text after "name=": for name "id", the part "id=7" gives "7".
            if (part.startsWith(name + "=")) return part.substring(name.length() + 1);
        }
        return null;
    }

    /** Sends one command; the reply as text (nil as null, an error as "-..."). */
    static String send(int port, String... args) throws IOException {
        // A new socket for each command, so it never stays as one of the server's clients.
        try (Socket socket = new Socket(HOST, port)) {
            StringBuilder command = new StringBuilder("*" + args.length + "\r\n");
            for (String arg : args) {
                // A RESP array of bulk strings. Each length counts UTF-8 bytes, not chars: "é" is
                // sent as $2.
                command.append('$').append(arg.getBytes(StandardCharsets.UTF_8).length).append("\r\n").append(arg).append("\r\n");
            }
            OutputStream out = socket.getOutputStream();
            out.write(command.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String header = readLine(in);
            switch (header.charAt(0)) {
            case '$':
                int length = Integer.parseInt(header.substring(1));
                // $-1 is nil.
                if (length < 0) return null;
                byte[] body = new byte[length];
                in.readFully(body);
                // Reads past the CRLF that follows the body.
                readLine(in);
                return new String(body, StandardCharsets.UTF_8);
            case '-':
                // An error keeps its leading '-' so the caller can tell it from a value.
                return header;
            default:
                // A simple string or integer loses its type char (":3" gives "3"); an array gives
                // only its count.
                return header.substring(1);
            }
        }
    }

    /** The engine connection under a JDBC connection of the driver. */
    public static RedisConnection3 data(Connection connection) throws Exception {
        return ((ConnectionSession) ((RedisConnection) connection).getImpl()).getContext().getDataConnection();
    }

    /** The values as the parameters @1, @2, ... of the statement's ? markers. */
    public static QueryParameters params(Object... values) {
        QueryParameters params = new QueryParameters();
        // Parameter names are 1-based: the first value becomes @1.
        for (int i = 0; i < values.length; i++) params.add("@" + (i + 1), values[i]);
        return params;
    }

    /** The rows of the statement run on the engine, each as its values joined by "|". */
    public static List<String> rows(RedisConnection3 rc, String sql, Object... values) throws Exception {
        ResultReader r = rc.execute(rc.createCommand(QueryBuilder2.parse(sql)), params(values), 0);
        List<String> rows = new ArrayList<String>();
        try {
            int width = r.getColumns().length;
            while (r.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < width; i++) row.append(i == 0 ? "" : "|").append(r.getValue(i));
                rows.add(row.toString());
            }
        } finally {
            // Closed even when reading a row fails.
            r.close();
        }
        return rows;
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Reads up to '\n' and drops '\r'. An end of stream before the line ends means the server
        // hung up.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("The server closed the connection.");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
