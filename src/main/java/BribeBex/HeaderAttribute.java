package BribeBex;

import java.util.Vector;

/**
 * One "name=value" parameter of a MIME header value such as
 * {@code text/plain; charset="utf-8"}; the value is kept without its quotes.
 */
public class HeaderAttribute {
    private final String name;
    private final String value;

    public HeaderAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The parameters of a header value: the parts after the first ';' that hold a '='. Quoted
     * values may contain ';'.
     */
    public static Vector parseAll(String header) {
        Vector attrs = new Vector();
        if (header == null) {
            return attrs;
        }
        Vector<String> parts = new Vector<String>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < header.length(); i++) {
            char c = header.charAt(i);
            if (c == '"') {
                // The quote is kept in the part and toggles the quoted state; the quotes are
                // stripped later.
                quoted = !quoted;
            }
            // A ';' inside quotes stays in the value: a="x;y" is one parameter.
            if (c == ';' && !quoted) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        // The last part has no ';' after it, so it is added here.
        parts.add(part.toString());
        // The first part is the value itself (e.g. the media type), not a parameter.
        for (int i = 1; i < parts.size(); i++) {
            String p = parts.get(i);
            int eq = p.indexOf('=');
            // Parts without '=' or with nothing before it are skipped.
            if (eq <= 0) {
                continue;
            }
            // E.g. ' charset = "utf-8"' gives the name charset and the value utf-8.
            String v = p.substring(eq + 1).trim();
            // Only one surrounding pair of quotes is removed; quotes inside the value are kept.
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1);
            }
            attrs.add(new HeaderAttribute(p.substring(0, eq).trim(), v));
        }
        return attrs;
    }

    /** Parameter names are compared ignoring case. */
    public boolean hasName(String other) {
        return this.name.equalsIgnoreCase(other);
    }

    public String getValue() {
        return this.value;
    }
}
