package BribeBex;

/**
 * One attribute of a script element: its prefix ("other" in other:keypattern; empty when it has
 * none), its local name and its value as written.
 */
public class Attribute {
    private final String prefix;
    private final String name;
    private final String value;

    /** Splits a qualified name such as "other:keypattern" into prefix and local name. */
    public Attribute(String qualifiedName, String value) {
        // Only the first colon splits: "a:b:c" gives prefix "a" and name "b:c"; with no colon,
        // colon + 1 is 0 and the whole name is kept.
        int colon = qualifiedName.indexOf(':');
        this.prefix = colon == -1 ? "" : qualifiedName.substring(0, colon);
        this.name = qualifiedName.substring(colon + 1);
        this.value = value;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
