package BribeBex;

/**
 * An attribute name of an item, taken apart: the full name as stored ("rss:title") and its
 * namespace prefix ("rss"; null when it has none).
 */
public class ItemColumn {
    public String name;
    public String namespace;

    public ItemColumn(String name) {
        this.name = name;
        int colon = name.indexOf(':');
        // colon > 0 keeps a leading colon from making an empty prefix: "rss:title" gives "rss",
        // ":x" gives null.
        this.namespace = colon > 0 ? name.substring(0, colon) : null;
    }
}
