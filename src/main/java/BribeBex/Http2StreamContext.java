package BribeBex;

import java.util.Vector;

/** One HTTP/2 stream: the headers (HeaderFields) it sends, and the session it belongs to. */
class Http2StreamContext {
    /**
     * This is a raw Vector of HeaderFields; nothing here checks the element type.
     */
    public Vector headers = new Vector();
    private final Http2Session session;

    public Http2StreamContext(Http2Session session) {
        this.session = session;
    }

    public Http2Session getSession() {
        return session;
    }
}
