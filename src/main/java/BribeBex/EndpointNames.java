package BribeBex;

/**
 * The spellings a keyword is written with: bare and with each of the rsb:, api: and arc: prefixes.
 * A null spelling is not accepted.
 */
public class EndpointNames {
    private final String[] names;

    public EndpointNames(String plain, String rsb, String api, String arc) {
        this.names = new String[] { plain, rsb, api, arc };
    }

    /**
     * The spelling the element was written with; the element's own name when it matches none of
     * them.
     */
    public String resolveName(ScriptElement element) {
        // Spellings are checked in the order plain, rsb, api, arc. Matching is exact and
        // case-sensitive, and null spellings are skipped.
        for (String n : this.names) {
            if (n != null && n.equals(element.getName())) {
                return n;
            }
        }
        return element.getName();
    }
}
