package BribeBex;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * An item: a named set of attributes, each holding one or more text values. Attribute names carry
 * an optional namespace prefix ("rss:title"); "name#2" addresses the second value of name. An item
 * may have a source item: reads that recurse fall back to it for attributes the item lacks.
 */
public class ResponseContext {
    private String name;
    private final LinkedHashMap<String, Vector<String>> attributes = new LinkedHashMap<String, Vector<String>>();
    private final HashMap<String, String> namespaces = new HashMap<String, String>();
    private ResponseContext source = null;

    public ResponseContext(String name) {
        this.name = name;
    }

    /** An item holding the row's values as attributes, named by the row's columns, in column order. */
    public ResponseContext(String name, ResultRow row) {
        this.name = name;
        java.util.List<String> names = new java.util.ArrayList<String>(row.getColumnMap().keySet());
        // Sorted by column index, so the attributes, kept in insertion order, follow the column
        // order.
        names.sort((a, b) -> row.getColumnMap().get(a) - row.getColumnMap().get(b));
        for (String column : names) {
            // A column whose index lies past the end of the values gets a null value.
            Object value = row.getValues().size() > row.getColumnMap().get(column)
                    ? ((java.util.List<?>) row.getValues()).get(row.getColumnMap().get(column)) : null;
            setAttribute(column, value == null ? null : value.toString());
        }
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(ResponseContext source) {
        this.source = source;
    }

    /** The stored key of an attribute name, case ignored; null when the item lacks it. */
    private String findKey(String attr) {
        // An exact match wins; otherwise the first case-insensitive match in insertion order is
        // used.
        if (this.attributes.containsKey(attr)) {
            return attr;
        }
        for (String key : this.attributes.keySet()) {
            if (key.equalsIgnoreCase(attr)) {
                return key;
            }
        }
        return null;
    }

    /** The value index of "name#k", or 0 when the name has none. */
    private static int indexOf(String attr) {
        int hash = attr.lastIndexOf('#');
        // hash > 0 makes "#2" alone a plain name. Example: "title#2" gives 2. "title#0" gives 0,
        // so it is taken as a whole name.
        if (hash > 0 && TagUtils.isNumber(attr.substring(hash + 1))) {
            return TagUtils.toInt(attr.substring(hash + 1));
        }
        return 0;
    }

    private static String baseName(String attr) {
        return indexOf(attr) == 0 ? attr : attr.substring(0, attr.lastIndexOf('#'));
    }

    /**
     * The values of the attribute (only the k-th for "name#k"); null when the item lacks it, and,
     * with recurse, so does its source.
     */
    public Vector getValues(String attr, boolean recurse) {
        String key = findKey(baseName(attr));
        if (key == null) {
            // Falls back only when the attribute is missing. A present attribute with fewer than k
            // values returns an empty Vector, not the source's value.
            return recurse && this.source != null ? this.source.getValues(attr, true) : null;
        }
        Vector<String> values = this.attributes.get(key);
        int index = indexOf(attr);
        if (index == 0) {
            // A copy, so changing the result leaves the item unchanged.
            return new Vector<String>(values);
        }
        Vector<String> one = new Vector<String>();
        if (index <= values.size()) {
            one.add(values.get(index - 1));
        }
        return one;
    }

    /** The first value of the attribute (the k-th for "name#k"); null when there is none. */
    public String getValue(String attr, boolean recurse) {
        Vector values = getValues(attr, recurse);
        // Stored values may be null, so a null result can also mean a null first value.
        return values == null || values.isEmpty() ? null : (String) values.get(0);
    }

    /** Sets the attribute to the one value; "name#k" sets only its k-th value. */
    public void setAttribute(String attr, String value) {
        String base = baseName(attr);
        String key = findKey(base);
        int index = indexOf(attr);
        // A new attribute keeps the caller's spelling; an existing one keeps its stored spelling.
        if (key == null) {
            key = base;
            this.attributes.put(key, new Vector<String>());
        }
        Vector<String> values = this.attributes.get(key);
        if (index == 0) {
            values.clear();
            values.add(value);
        } else {
            if (values.size() < index) {
                // Pads with nulls. Example: "a#3" on an empty attribute gives [null, null, value].
                values.setSize(index);
            }
            values.set(index - 1, value);
        }
    }

    /** Adds a value to the attribute; "name#k" sets its k-th value. */
    public void addAttribute(String attr, String value) {
        if (indexOf(attr) != 0) {
            setAttribute(attr, value);
            return;
        }
        // Looked up under the full name: it has no index here, so it equals its base name.
        String key = findKey(attr);
        if (key == null) {
            this.attributes.put(attr, new Vector<String>());
            key = attr;
        }
        this.attributes.get(key).add(value);
    }

    public void clearAttributes() {
        this.attributes.clear();
    }

    /**
     * The attribute names that match the pattern, case ignored: null or "*" for all, "@ns" for
     * those in namespace ns, and '*' as a wildcard otherwise. With recurse, the names of the source
     * item that this item lacks follow.
     */
    public Vector getAttributeNames(String pattern, boolean recurse) {
        String regex = null;
        if (pattern != null) {
            // "@rss" becomes "rss:*". Pattern.quote keeps every other character literal, and
            // matches needs the whole name to fit.
            String glob = pattern.startsWith("@") ? pattern.substring(1) + ":*" : pattern;
            String[] parts = glob.split("\\*", -1);
            StringBuilder r = new StringBuilder("(?i)");
            for (int i = 0; i < parts.length; i++) {
                r.append(i == 0 ? "" : ".*").append(Pattern.quote(parts[i]));
            }
            regex = r.toString();
        }
        Vector<String> names = new Vector<String>();
        for (String key : this.attributes.keySet()) {
            if (regex == null || key.matches(regex)) {
                names.add(key);
            }
        }
        if (recurse && this.source != null) {
            for (Object n : this.source.getAttributeNames(pattern, true)) {
                // Names the item already has, in any case, are not repeated. Source names follow
                // the item's own.
                if (findKey((String) n) == null) {
                    names.add((String) n);
                }
            }
        }
        return names;
    }

    /** Every attribute name of the item and its source, taken apart. */
    public Vector<ItemColumn> getColumns() {
        Vector<ItemColumn> columns = new Vector<ItemColumn>();
        for (Object n : getAttributeNames(null, true)) {
            columns.add(new ItemColumn((String) n));
        }
        return columns;
    }

    public void setNamespace(String prefix, String uri) {
        this.namespaces.put(prefix, uri);
    }

    /** The namespace URI of the prefix; null when the item does not declare it. */
    public String getNamespace(String prefix) {
        return this.namespaces.get(prefix);
    }

    /** The declared namespaces, URI by prefix. */
    public HashMap getNamespaces() {
        // A copy, so callers cannot change the item's namespaces.
        return new HashMap<String, String>(this.namespaces);
    }

    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    /** A copy of the item: name, label, attributes (each value list copied) and namespaces; withSource keeps the source item. */
    public static ResponseContext copy(ResponseContext item, boolean withSource) {
        // The attributes are copied value list by value list. The source, when kept, is the same
        // object, not a copy.
        ResponseContext copy = new ResponseContext(item.name);
        copy.label = item.label;
        for (java.util.Map.Entry<String, Vector<String>> e : item.attributes.entrySet()) {
            copy.attributes.put(e.getKey(), new Vector<String>(e.getValue()));
        }
        copy.namespaces.putAll(item.namespaces);
        if (withSource) {
            copy.source = item.source;
        }
        return copy;
    }

    /** A copy of the item's text values; the values of an item are all text, so this is copy. */
    public static ResponseContext copyStrings(ResponseContext item, boolean withSource) {
        return copy(item, withSource);
    }

    /** A new empty item of that name whose reads fall back to this item (recurse: to its sources too). */
    public ResponseContext derive(String name, boolean recurse) {
        ResponseContext derived = new ResponseContext(name);
        // With recurse, reads go live through this item and on to its sources. Without it, they go
        // to a snapshot taken now, with no source, so later changes to this item are not seen.
        derived.setSource(recurse ? this : copy(this, false));
        return derived;
    }
}
