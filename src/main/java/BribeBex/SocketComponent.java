package BribeBex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * One TCP connection driven by polling: it connects out (through a SOCKS proxy when one is
 * enabled) or listens and accepts one, and doEvents() accepts pending connections and hands
 * received data to onDataIn(), split into lines when text mode has a line end. Subclasses
 * handle the events.
 */
abstract class SocketComponent {
    /**
     * CR LF, for line-based text protocols; it is not applied by itself, since eol starts empty.
     */
    protected static final byte[] TEXT_EOL = {'\r', '\n'};
    private static final System.Logger LOG = System.getLogger(SocketComponent.class.getName());

    /** 0 until a TLS handshake is started on the connection. */
    protected int securityState = 0;

    private boolean textMode;
    /**
     * While eol is empty, received data is delivered raw, even in text mode.
     */
    private byte[] eol = ByteConstants.EMPTY;
    private int receiveBufferSize;
    private int readBufferSize;
    private int securityMode;
    private int proxyType;
    private boolean proxyEnabled;
    private int proxyPort;
    private String proxyHost = "";
    private String proxyUser = "";
    private String localHost = "";
    private String remoteHost = "";
    private int remotePort;
    private boolean acceptData = true;
    private boolean connected;
    private Socket socket;
    private ServerSocket server;
    private final ByteArrayOutputStream pendingLine = new ByteArrayOutputStream();

    /** The owner argument is the component's host object; the base keeps no state from it. */
    protected SocketComponent(Object owner) {
    }

    public abstract void onConnected(int status, String description);

    public abstract void onDisconnected(int status, String description);

    public abstract void onDataIn(byte[] data, boolean endOfResponse);

    public void setTextMode(boolean textMode) {
        this.textMode = textMode;
    }

    /** The line end that splits received text; empty for raw data. */
    public void setEol(byte[] eol) {
        this.eol = eol;
    }

    public void setReceiveBufferSize(int size) {
        receiveBufferSize = size;
    }

    /** The size of the buffer used to read data to send; 0 when not set. */
    public int getReadBufferSize() {
        return readBufferSize;
    }

    /** 2 when the data connection is to be secured with TLS once connected; 0 when not set. */
    public int getSecurityMode() {
        return securityMode;
    }

    /** The proxy's type, as the client numbers it; an enabled proxy is reached as SOCKS. */
    public void setProxyType(int type) {
        proxyType = type;
    }

    public void setProxyEnabled(boolean enabled) {
        proxyEnabled = enabled;
    }

    public void setProxyPort(int port) {
        proxyPort = port;
    }

    public void setProxyHost(String host) {
        proxyHost = host;
    }

    /** The proxy user; the JDK's SOCKS client takes credentials from the default Authenticator. */
    public void setProxyUser(String user) {
        proxyUser = user;
    }

    public void setLocalHost(String host) {
        localHost = host == null ? "" : host;
    }

    public void setRemoteHost(String host) {
        remoteHost = host;
    }

    public void setRemotePort(int port) {
        remotePort = port;
    }

    /** Whether doEvents() reads and delivers received data. */
    public void setAcceptData(boolean accept) {
        acceptData = accept;
    }

    public boolean isConnected() {
        // The flag alone is not enough: the socket may have been closed under it, so both must
        // agree.
        return connected && socket != null && !socket.isClosed();
    }

    protected boolean isDisconnected() {
        return !isConnected();
    }

    /**
     * Connects (to the remote host and port, unless a socket is attached) and fires
     * onConnected, or closes the connection and fires onDisconnected; a disconnect that is not
     * immediate first finishes sending.
     */
    public void setConnected(boolean connect, boolean immediate) {
        if (connect) {
            // Already connected: returns without a second onConnected.
            if (isConnected()) return;
            try {
                // A socket already attached (accepted, or set by attachSocket) is used as it is,
                // and no connect is made.
                if (socket == null) {
                    // An enabled proxy is always reached as SOCKS, whatever proxyType holds.
                    Socket s = proxyEnabled ? new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyHost, proxyPort))) : new Socket();
                    // Port 0 lets the system pick the local port; only the local address is fixed.
                    if (!localHost.isEmpty()) s.bind(new InetSocketAddress(localHost, 0));
                    s.connect(new InetSocketAddress(remoteHost, remotePort));
                    attachSocket(s);
                }
                // Set only after the connect succeeds; on failure the error is logged and no event
                // fires.
                connected = true;
            } catch (IOException e) {
                fireError(e);
                return;
            }
            onConnected(0, "Connected to " + remoteHost + ":" + remotePort + ".");
        } else if (socket != null) {
            try {
                // Half-closing the output lets the peer read everything already written and see
                // end of stream before the close.
                if (!immediate && !socket.isClosed()) socket.shutdownOutput();
            } catch (IOException e) {
                fireLog("Finishing the send failed: " + CodedException.describe(e));
            }
            closeQuietly();
            // Fires even when closing failed. With no socket, nothing fires at all.
            onDisconnected(0, "Disconnected.");
        }
    }

    /** Listens on the local host (any port) for the peer's connection; doEvents() accepts it. */
    public void listen(boolean connect) throws CodedException {
        try {
            // Port 0 takes any free port, and the backlog is 1. A null address listens on every
            // local address.
            server = new ServerSocket(0, 1, localHost.isEmpty() ? null : InetAddress.getByName(localHost));
            // A 1 ms timeout makes accept() in doEvents() return almost at once when nobody is
            // waiting, so polling never blocks.
            server.setSoTimeout(1);
        } catch (IOException e) {
            throw new CodedException(e);
        }
        setListening(true);
    }

    /** Stops listening when set to false. */
    public void setListening(boolean listening) {
        if (!listening && server != null) {
            try {
                server.close();
            } catch (IOException e) {
                fireLog("Closing the listening socket failed: " + CodedException.describe(e));
            }
            server = null;
        }
    }

    /** An accepted connection arrived: takes it as the connection. */
    protected boolean onConnectionRequest(Socket socket) {
        attachSocket(socket);
        // The socket is now set, so this only marks the connection and fires onConnected.
        setConnected(true, false);
        return true;
    }

    public void attachSocket(Socket socket) {
        this.socket = socket;
        try {
            // A size of 0 or less keeps the system default.
            if (receiveBufferSize > 0) socket.setReceiveBufferSize(receiveBufferSize);
        } catch (IOException e) {
            fireLog("Setting the receive buffer size failed: " + CodedException.describe(e));
        }
    }

    /** Starts TLS on the connection as its client, then fires onConnected again. */
    public void startSecurity(int flags) {
        try {
            // With autoClose true, closing the TLS socket also closes the plain one under it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, remoteHost, remotePort, true);
            ssl.startHandshake();
            // The socket is replaced only after a completed handshake. On failure the plain
            // connection is closed at once.
            socket = ssl;
        } catch (IOException e) {
            fireError(e);
            setConnected(false, true);
            return;
        }
        onConnected(0, "TLS established.");
    }

    public void sendData(byte[] data, int offset, int length, int dataType) {
        try {
            // Failures reach the caller as CodedException, unlike reads in doEvents(), which only
            // log.
            socket.getOutputStream().write(data, offset, length);
        } catch (IOException e) {
            throw new CodedException(e);
        }
    }

    /** Accepts a pending connection, and reads and delivers data that has arrived. */
    public void doEvents() {
        if (server != null) {
            try {
                // At most one connection is accepted per call.
                Socket s = server.accept();
                if (!onConnectionRequest(s)) s.close();
            } catch (SocketTimeoutException e) {
                // nobody connected yet
            } catch (IOException e) {
                fireError(e);
            }
        }
        if (!isConnected() || !acceptData) return;
        try {
            // Set on every call because startSecurity may have replaced the socket. The 1 ms
            // timeout keeps the read from blocking.
            socket.setSoTimeout(1);
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[receiveBufferSize > 0 ? receiveBufferSize : 65536];
            int read = in.read(buffer);
            // End of stream: a partial line with no line end is delivered with endOfResponse true,
            // then the connection is closed and onDisconnected fires.
            if (read == -1) {
                if (pendingLine.size() > 0) onDataIn(takeLine(pendingLine.size()), true);
                setConnected(false, true);
            } else if (read > 0) {
                deliver(buffer, read);
            }
        } catch (SocketTimeoutException e) {
            // no data yet
        } catch (IOException e) {
            fireError(e);
        }
    }

    private void deliver(byte[] buffer, int length) {
        // Raw data is delivered per read, so chunk boundaries follow the network, not the
        // messages.
        if (!textMode || eol.length == 0) {
            onDataIn(java.util.Arrays.copyOf(buffer, length), false);
            return;
        }
        // Bytes collect here so that a line, or a line end, split across reads is joined before
        // searching.
        pendingLine.write(buffer, 0, length);
        int end;
        // Each complete line is delivered without its line end, and the remainder stays pending.
        // With CR LF, pending "ab\r\ncd" delivers "ab" and keeps "cd".
        while ((end = indexOfEol(pendingLine.toByteArray())) >= 0) {
            onDataIn(takeLine(end), false);
        }
    }

    /**
     * An empty eol would match at 0 forever; deliver() rules that out before calling.
     */
    private int indexOfEol(byte[] data) {
        outer:
        for (int i = 0; i + eol.length <= data.length; i++) {
            for (int j = 0; j < eol.length; j++) if (data[i + j] != eol[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Removes and returns the pending bytes before index end; the line end after them is dropped. */
    private byte[] takeLine(int end) {
        byte[] data = pendingLine.toByteArray();
        // The min covers the end-of-stream call, where end is the whole length and no line end
        // follows. With size 5, end 5 and a 2-byte eol, rest is 5 and nothing stays pending.
        int rest = Math.min(data.length, end + eol.length);
        pendingLine.reset();
        pendingLine.write(data, rest, data.length - rest);
        return java.util.Arrays.copyOf(data, end);
    }

    /** Closes the sockets without firing events. */
    public void dispose(boolean immediate) {
        // Unlike setConnected(false, ...), no onDisconnected fires here.
        setListening(false);
        closeQuietly();
    }

    private void closeQuietly() {
        // Cleared first, so isConnected() is false even if the close fails.
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                fireLog("Closing the connection failed: " + CodedException.describe(e));
            }
            // A null socket makes the next setConnected(true, ...) build a fresh one.
            socket = null;
        }
    }

    /**
     * Errors are only logged; subclasses get no event for them.
     */
    public void fireError(Exception error) {
        LOG.log(System.Logger.Level.WARNING, CodedException.describe(error), error);
    }

    public void fireError(int code, String description) {
        LOG.log(System.Logger.Level.WARNING, code + ": " + description);
    }

    public void fireStatus(int code) {
        LOG.log(System.Logger.Level.DEBUG, "Status " + code);
    }

    public void fireLog(String message) {
        LOG.log(System.Logger.Level.INFO, message);
    }
}
