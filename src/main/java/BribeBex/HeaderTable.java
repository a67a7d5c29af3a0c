package BribeBex;

import java.util.LinkedList;

/**
 * The HPACK index table (RFC 7541 2.3): the 61 static entries, then the dynamic entries, newest
 * first. Indexes start at 1. The dynamic part is bounded by its size in octets (name + value +
 * 32 for each entry); the oldest entries are evicted first.
 */
class HeaderTable {
    /**
     * The order is the RFC 7541 Appendix A order: position i holds index i + 1.
     */
    private static final String[][] STATIC = {
        {":authority", ""}, {":method", "GET"}, {":method", "POST"}, {":path", "/"}, {":path", "/index.html"},
        {":scheme", "http"}, {":scheme", "https"}, {":status", "200"}, {":status", "204"}, {":status", "206"},
        {":status", "304"}, {":status", "400"}, {":status", "404"}, {":status", "500"}, {"accept-charset", ""},
        {"accept-encoding", "gzip, deflate"}, {"accept-language", ""}, {"accept-ranges", ""}, {"accept", ""},
        {"access-control-allow-origin", ""}, {"age", ""}, {"allow", ""}, {"authorization", ""},
        {"cache-control", ""}, {"content-disposition", ""}, {"content-encoding", ""}, {"content-language", ""},
        {"content-length", ""}, {"content-location", ""}, {"content-range", ""}, {"content-type", ""},
        {"cookie", ""}, {"date", ""}, {"etag", ""}, {"expect", ""}, {"expires", ""}, {"from", ""}, {"host", ""},
        {"if-match", ""}, {"if-modified-since", ""}, {"if-none-match", ""}, {"if-range", ""},
        {"if-unmodified-since", ""}, {"last-modified", ""}, {"link", ""}, {"location", ""}, {"max-forwards", ""},
        {"proxy-authenticate", ""}, {"proxy-authorization", ""}, {"range", ""}, {"referer", ""}, {"refresh", ""},
        {"retry-after", ""}, {"server", ""}, {"set-cookie", ""}, {"strict-transport-security", ""},
        {"transfer-encoding", ""}, {"user-agent", ""}, {"vary", ""}, {"via", ""}, {"www-authenticate", ""}};

    private final LinkedList<HeaderField> dynamic = new LinkedList<>();
    private int size;
    /**
     * 4096 octets is the HPACK default until setMaxSize changes it.
     */
    private int maxSize = 4096;

    /** The entry at a 1-based index. */
    public HeaderField get(int index) {
        // Static entries come back as new objects on each call; dynamic ones as the stored object.
        if (index >= 1 && index <= STATIC.length) return new HeaderField(STATIC[index - 1][0], STATIC[index - 1][1]);
        // E.g. index 62 is dynamic position 0, the newest entry.
        int dynamicIndex = index - STATIC.length - 1;
        if (dynamicIndex < 0 || dynamicIndex >= dynamic.size()) {
            // Index 0 and negative indexes fail here too.
            throw new CodedException(9, "COMPRESSION_ERROR: header table index " + index + " is out of range.");
        }
        return dynamic.get(dynamicIndex);
    }

    /** The index of the entry with this name and value, or -1. */
    public int indexOf(HeaderField field) {
        for (int i = 0; i < STATIC.length; i++) {
            // Static entries are searched first, so a match there wins over a dynamic one.
            if (STATIC[i][0].equals(field.getName()) && STATIC[i][1].equals(field.getValue())) return i + 1;
        }
        int i = dynamic.indexOf(field);
        return i < 0 ? -1 : STATIC.length + 1 + i;
    }

    /** The index of the first entry with this name, or -1. */
    public int indexOfName(String name) {
        for (int i = 0; i < STATIC.length; i++) {
            if (STATIC[i][0].equals(name)) return i + 1;
        }
        for (int i = 0; i < dynamic.size(); i++) {
            // The newest dynamic entry is searched first.
            if (dynamic.get(i).getName().equals(name)) return STATIC.length + 1 + i;
        }
        return -1;
    }

    /** Adds an entry in front of the dynamic part, evicting old ones to keep within the size. */
    public void add(String name, String value) {
        // The new entry counts before eviction, so an entry larger than the maximum empties the
        // dynamic part, itself included.
        dynamic.addFirst(new HeaderField(name, value));
        // size is the sum of entrySize over the dynamic entries; eviction subtracts the same
        // amount.
        size += entrySize(name, value);
        evict();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        // Lowering the maximum evicts at once; 0 empties the dynamic part.
        evict();
    }

    private void evict() {
        while (size > maxSize && !dynamic.isEmpty()) {
            HeaderField oldest = dynamic.removeLast();
            size -= entrySize(oldest.getName(), oldest.getValue());
        }
    }

    private static int entrySize(String name, String value) {
        return Settings.toBytes(name).length + Settings.toBytes(value).length + 32;
    }
}
