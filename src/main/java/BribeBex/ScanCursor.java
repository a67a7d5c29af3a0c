/*
 * Passes packets from a writer thread to a reader through a queue guarded by a lock. writeBytes
 * fills a pending buffer, which goes onto the queue when it runs out of room or when finishPacket
 * is called. readLine and readString get bytes through nextPacket, which reuses the current buffer
 * while bytes remain and otherwise takes the next queued one. When the queue is empty, nextPacket
 * waits in 20 ms steps until a packet arrives, the connection drops or the deadline passes.
 */
package BribeBex;

class ScanCursor {

    /*
     * lock guards {@link #packets} and is notified whenever a packet is queued.
     */
    private final Object lock = new Object();

    private QueryRequest connection;
    private ConnectionState state;
    /**
     * Buffer being read; it is reset once consumed and then replaced from the queue.
     */
    private CursorBuffer current;
    private BufferAllocator factory;

    /**
     * Buffer being filled by the writer; it is null before the first write and after finishPacket.
     */
    private CursorBuffer pending;
    private PacketListener completionHandler;

    /*
     * Packets that have been received but not yet read. Only accessed while holding the lock.
     */
    private PacketQueue<CursorBuffer> packets;

    /*
     * Time in milliseconds after which reading fails with a query timeout. A value that is not
     * positive means there is no limit.
     */
    protected long deadline = -1;

    /**
     * The deadline comes from the connection when one is given, otherwise it stays -1 (no limit).
     * nextPacket compares it with System.currentTimeMillis, so it acts as an absolute time.
     */
    protected ScanCursor(QueryRequest connection, ConnectionState state, BufferAllocator factory) {
        this.connection = connection;
        this.current = null;
        this.factory = factory;
        this.pending = null;
        this.packets = new PacketQueue<CursorBuffer>();
        this.state = state;

        if (connection != null) {
            deadline = connection.getTimeout2();
        }
    }

    public void setCompletionHandler(PacketListener action) {
        this.completionHandler = action;
    }

    /**
     * Resets and removes every queued packet; the current and pending buffers are left as they
     * are.
     */
    public void releaseAll() {
        synchronized (lock) {
            while (packets.size() > 0) {
                packets.take().reset();
            }
        }
    }

    public void disconnect() throws ConnectionException {
        connection.advance2();
    }

    public void finishPacket() throws ConnectionException {
        // Add this buffer, so reading calls start consuming it; the next write starts a new one.
        synchronized (lock) {
            packets.add(pending);
            pending = null;
            lock.notify();
        }
        // The handler runs after the lock is released, so it does not block readers.
        if (completionHandler != null) {
            completionHandler.onPacket();
        }
    }

    void writeBytes(byte[] data, int offset, int len) throws DriverException {
        if (pending == null) {
            // The first buffer is sized from the first write's length.
            pending = new CursorBuffer(factory.allocate(len));
        }

        // When the write does not fit, the full buffer is marked finished and queued, and a new
        // buffer sized to this write takes its place.
        if (!pending.hasCapacity(len)) {
            // No space left in the current packet: queue it so reading can consume it
            // and continue in a new one.
            pending.finished = true;
            synchronized (lock) {
                packets.add(pending);
                lock.notify();
            }
            pending = new CursorBuffer(factory.allocate(len));
        }

        try {
            pending.write(data, offset, len);
        } catch (Exception e) {
            throw ErrorHelper.wrap(e);
        }
    }

    boolean isConnected() {
        return connection.isComplete();
    }

    /**
     * Scans from the read position to the next '\r' (or the buffer end) and decodes the bytes
     * before it. It then advances past two more bytes. For example, "OK\r\n" at position 0 gives
     * "OK" and a position of 4.
     */
    public String readLine() throws ConnectionException {
        CursorBuffer packet = nextPacket();
        int p = packet.position;

        while (p < packet.getLength() && packet.getBytes()[p] != '\r') {
            p++;
        }
        int len = p - packet.position;
        String value = StringUtils.decode(packet.getBytes(), packet.position, len);
        packet.position += (len + 2);

        // A consumed buffer is reset at once, rather than waiting for the next nextPacket call.
        if (!packet.hasMore()) {
            packet.reset();
        }
        return value;
    }

    /**
     * Decodes exactly length bytes, then skips two terminator bytes; for "hello\r\n" with length
     * 5, the position advances by 7.
     */
    public String readString(int length) throws ConnectionException {
        CursorBuffer packet = nextPacket();
        String value = StringUtils.decode(packet.getBytes(), packet.position, length);
        packet.position += (length + 2);

        if (!packet.hasMore()) {
            packet.reset();
        }
        return value;
    }

    /**
     * The 20 ms limit lets nextPacket re-check the connection and deadline even without a notify.
     * An interrupt is reported and turned into a RedisError exception.
     */
    private void waitForData() throws ConnectionException {
        synchronized (lock) {
            try {
                lock.wait(20 /* timeout */);
            } catch (InterruptedException e) {
                Diagnostics.report(e);
                throw ErrorHelper.toException(new RedisError("Receiving data timeout."));
            }
        }
    }

    private CursorBuffer nextPacket() throws ConnectionException {
        CursorBuffer retVal = null;
        if (current != null) {
            if (current.hasMore()) {
                retVal = current;
                return retVal;
            }

            current.reset();
        }

        synchronized (lock) {
            // A loop, because the wait can end through timeout or spurious wakeup with the queue
            // still empty.
            while (packets.size() == 0) {
                if (!state.isConnected()) {
                    throw ErrorHelper.toException(new RedisError("The connection is not connected."));
                }

                // QueryTimeout
                if (deadline > 0 && System.currentTimeMillis() > deadline) {
                    throw QueryErrors
                            .timeout("The Query timeout has been reached. Please specify a larger value for QueryTimeout and try again.");
                }
                waitForData();
            }

            current = packets.take();
            retVal = current;
        }
        return retVal;
    }
}
