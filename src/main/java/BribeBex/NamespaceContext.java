/*
 * Namespace state for one XML element: an element id, element and prefix namespace lists, and a
 * list of used prefixed names. reset clears everything and sets the id to -1, and the constructor
 * starts from that state. copyTo hands the two lists to an ExpandedNameTable. hasNamespace
 * delegates prefix resolution to ExpandedNameTable.
 */
package BribeBex;

class NamespaceContext {
    private int elementId;
    private StringList elementNamespaces = new StringList();
    private StringList prefixNamespaces = new StringList();
    /**
     * useNamespace keeps this list free of duplicates; entries are compared through
     * TextBuilder.equalsString.
     */
    private StringList usedNamespaces = new StringList();

    public NamespaceContext() {
        this.reset();
    }

    public void reset() {
        this.usedNamespaces.clear();
        // -1 means no element is set.
        this.elementId = -1;
        this.elementNamespaces.clear();
        this.prefixNamespaces.clear();
    }

    public int getElementId() {
        return this.elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public void copyTo(ExpandedNameTable expandedNames) {
        expandedNames.setElementNamespaces(this.elementNamespaces);
        expandedNames.setPrefixNamespaces(this.prefixNamespaces);
    }

    public boolean hasNamespace(String prefixedName, TextBuilder prefixCopy) {
        return ExpandedNameTable.resolvePrefix(this.elementNamespaces, this.prefixNamespaces, prefixedName, prefixCopy);
    }

    /**
     * Linear scan; true on the first matching entry.
     */
    public boolean isUsed(String prefix) {
        TextBuilder str = new TextBuilder();
        str.assign(prefix);
        for (int i = 0; i < this.usedNamespaces.size(); ++i) {
            if (str.equalsString(this.usedNamespaces.get(i))) {
                return true;
            }
        }
        return false;
    }

    public int getUsedCount() {
        return this.usedNamespaces.size();
    }

    public void useNamespace(String prefixedName) {
        if (!this.isUsed(prefixedName)) {
            this.usedNamespaces.add(prefixedName);
        }
    }

    /**
     * Scans from the end and removes only the match found; an absent name changes nothing.
     */
    public void releaseNamespace(String prefixedName) {
        TextBuilder str = new TextBuilder();
        str.assign(prefixedName);
        for (int i = this.usedNamespaces.size() - 1; i >= 0; --i) {
            if (str.equalsString(this.usedNamespaces.get(i))) {
                this.usedNamespaces.removeAt(i);
                break;
            }
        }
    }

    public void copyUsedNamespaces(StringList namespaces) {
        // The given list's previous contents are discarded.
        namespaces.clear();
        for (int i = 0; i < this.usedNamespaces.size(); ++i) {
            namespaces.add(this.usedNamespaces.get(i));
        }
    }

    @Override
    public String toString() {
        TextBuilder str = new TextBuilder();
        str.assign("XmlElementId:");
        str.append(this.elementId + "");
        str.append(" UsedNS:");
        str.append(this.usedNamespaces.toString());
        str.append(" EleNS:");
        str.append(this.elementNamespaces.toString());
        return str.toString();
    }
}
