package BribeBex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes an item as Atom XML: rss:name attributes as the Atom elements of that name, bare names in
 * the anonymous x: namespace, and other prefixed names as they are, one element per value. Names
 * starting with "_" belong to the script engine and are left out. A prefix missing from the
 * declarations is declared on the element. For the feed's own item (header), bare names are left
 * out too.
 */
public class AtomEntryWriter {
    static final String ANONYMOUS_NS = "http://www.feedvendor.example/ns?RsbOps/v2/anonymous/";
    private final Hashtable prefixDeclarations;
    private final boolean header;
    private final ResponseContext item;
    /** When false, each element is followed by a line break. */
    public boolean compact = false;
    /** When true, the elements are wrapped in an entry element. */
    public boolean wrapEntry = true;

    public AtomEntryWriter(Hashtable prefixDeclarations, boolean header, ResponseContext item) {
        this.prefixDeclarations = prefixDeclarations;
        this.header = header;
        this.item = item;
    }

    public String write() {
        String eol = this.compact ? "" : "\n";
        StringBuilder xml = new StringBuilder();
        if (this.wrapEntry) {
            xml.append("<entry>").append(eol);
        }
        Vector names = this.item.getAttributeNames(null, false);
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            // Checked before any other rule, so script-engine names never reach the output, even
            // with a prefix.
            if (name.startsWith("_")) {
                continue;
            }
            int colon = name.indexOf(':');
            // Only the header skips bare names; items write them under x:.
            if (colon == -1 && this.header) {
                continue;
            }
            String element;
            String declaration = "";
            if (colon == -1) {
                element = "x:" + name;
                if (this.prefixDeclarations.get("x") == null) {
                    declaration = " xmlns:x=\"" + ANONYMOUS_NS + "\"";
                }
            } else if (name.substring(0, colon).equals("rss")) {
                // The rss: prefix is dropped and no declaration is added, so these elements take
                // the default namespace in scope.
                element = name.substring(colon + 1);
            } else {
                element = name;
                String prefix = name.substring(0, colon);
                if (this.prefixDeclarations.get(prefix) == null) {
                    String ns = this.item.getNamespace(prefix);
                    // When the item gives no namespace for the prefix, the anonymous one is used.
                    declaration = " xmlns:" + prefix + "=\"" + XmlHelper.escape(ns != null ? ns : ANONYMOUS_NS) + "\"";
                }
            }
            Vector values = this.item.getValues(name, false);
            for (int v = 0; v < values.size(); v++) {
                String value = (String) values.elementAt(v);
                // The declaration is repeated on every element written for this name, once per
                // value.
                xml.append('<').append(element).append(declaration).append('>');
                // Values are escaped; element names are written as they are.
                xml.append(XmlHelper.escape(value));
                xml.append("</").append(element).append('>').append(eol);
            }
        }
        if (this.wrapEntry) {
            xml.append("</entry>").append(eol);
        }
        return xml.toString();
    }
}
