package BribeBex;

/**
 * One "key = value" entry of a keyword block; the value is a template FormatParser evaluates.
 */
public class KeywordEntry {
    private final String key;
    private final String value;

    public KeywordEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }
}
