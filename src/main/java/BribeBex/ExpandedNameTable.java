package BribeBex;

/**
 * The namespaces in scope for an XML element: the declared prefixes and, at the same index, the
 * namespace URIs they stand for.
 */
public class ExpandedNameTable {

    /** The namespace URIs, at the index of their prefix. */
    public void setElementNamespaces(StringList namespaces) {
    }

    /** The declared prefixes. */
    public void setPrefixNamespaces(StringList prefixes) {
    }

    /**
     * Looks up the prefix of a "prefix:local" name (the empty prefix for a name without ':') among
     * the prefixes, the latest declaration first. When it is declared, the namespace URI at the
     * same index is copied into namespace and true is returned.
     */
    public static boolean resolvePrefix(StringList namespaces, StringList prefixes, String prefixedName, TextBuilder namespace) {
        int colon = prefixedName.indexOf(':');
        String prefix = colon == -1 ? "" : prefixedName.substring(0, colon);
        for (int i = prefixes.size() - 1; i >= 0; --i) {
            if (prefix.equals(prefixes.get(i))) {
                if (namespace != null) {
                    namespace.assign(i < namespaces.size() ? namespaces.get(i) : "");
                }
                return true;
            }
        }
        return false;
    }
}
