package BribeBex;

/**
 * What the HEADERS frames of one HTTP/2 connection share: the HPACK tables of each direction,
 * the header names never to index, the table size limit, and a log.
 */
class Http2Session {
    private static final System.Logger LOG = System.getLogger(Http2Session.class.getName());

    /**
     * Each direction has its own table because the peer's encoder state is separate from ours.
     */
    private final HeaderTable encoderTable = new HeaderTable();
    private final HeaderTable decoderTable = new HeaderTable();
    private final String neverIndexedHeaders;
    private final int maxHeaderTableSize;
    /**
     * 4096 is the HPACK initial table size until the peer announces another.
     */
    private int headerTableSize = 4096;

    /**
     * @param neverIndexedHeaders comma-separated header names sent without indexing
     * @param maxHeaderTableSize the limit for the decoder table (SETTINGS_HEADER_TABLE_SIZE)
     */
    public Http2Session(String neverIndexedHeaders, int maxHeaderTableSize) {
        this.neverIndexedHeaders = neverIndexedHeaders;
        this.maxHeaderTableSize = maxHeaderTableSize;
    }

    public HeaderTable getEncoderTable() {
        return encoderTable;
    }

    public HeaderTable getDecoderTable() {
        return decoderTable;
    }

    public String getNeverIndexedHeaders() {
        return neverIndexedHeaders;
    }

    public int getMaxHeaderTableSize() {
        return maxHeaderTableSize;
    }

    /** Keeps the table size the peer announced in a dynamic table size update. */
    public void setHeaderTableSize(int size) {
        // The size is stored as given.
        headerTableSize = size;
    }

    /** Logs a message at a level named "Error", "Warning", "Info" or "Debug". */
    public void log(String message, String level) {
        System.Logger.Level logLevel;
        // The level is matched ignoring case. Any other name, such as "warn", logs at DEBUG, and a
        // null level throws NullPointerException.
        switch (level.toLowerCase()) {
            case "error": logLevel = System.Logger.Level.ERROR; break;
            case "warning": logLevel = System.Logger.Level.WARNING; break;
            case "info": logLevel = System.Logger.Level.INFO; break;
            default: logLevel = System.Logger.Level.DEBUG; break;
        }
        LOG.log(logLevel, message);
    }
}
