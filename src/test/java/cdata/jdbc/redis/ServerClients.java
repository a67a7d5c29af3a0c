package cdata.jdbc.redis;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The test servers' addresses (System properties from pom.xml) and the client ids a server's
 * CLIENT LIST shows, asked over a plain socket of the test's own.
 */
final class ServerClients {
    static final String HOST = System.getProperty("redis.host", "127.0.0.1");
    static final int PORT = Integer.getInteger("redis.port", 6390);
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
        for (int i = 0; i < 50; i++) {
            if (!clientIds(port).contains(id)) return true;
            Thread.sleep(100);
        }
        return false;
    }

    private static String field(String line, String name) {
        for (String part : line.trim().split(" ")) {
            if (part.startsWith(name + "=")) return part.substring(name.length() + 1);
        }
        return null;
    }

    /** Sends one command and returns its bulk or status reply as text. */
    static String send(int port, String... args) throws IOException {
        try (Socket socket = new Socket(HOST, port)) {
            StringBuilder command = new StringBuilder("*" + args.length + "\r\n");
            for (String arg : args) command.append('$').append(arg.length()).append("\r\n").append(arg).append("\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(command.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String header = readLine(in);
            if (header.startsWith("+")) return header.substring(1);
            if (!header.startsWith("$")) throw new IOException(String.join(" ", args) + " answered " + header);
            byte[] body = new byte[Integer.parseInt(header.substring(1))];
            in.readFully(body);
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("The server closed the connection.");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
