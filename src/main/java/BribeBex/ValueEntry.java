package BribeBex;

/** One value read by key and field. */
public class ValueEntry {
    public final String key;
    public final String field;
    public final String value;

    public ValueEntry(String key, String field, String value) {
        this.key = key;
        this.field = field;
        this.value = value;
    }
}
