package BribeBex;

import java.net.Socket;

/** The remote end of a connected socket. */
final class SocketUtil {
    private SocketUtil() {
    }

    public static String getRemoteAddress(Socket socket) {
        // getInetAddress() is null for an unconnected socket, so this throws.
        return socket.getInetAddress().getHostAddress();
    }

    public static int getRemotePort(Socket socket) {
        return socket.getPort();
    }
}
