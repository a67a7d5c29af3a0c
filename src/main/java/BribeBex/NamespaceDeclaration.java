package BribeBex;

/**
 * Builds one XML namespace declaration; after set, declaration holds e.g. xmlns:dc="...".
 */
public class NamespaceDeclaration {
    public String declaration = "";

    public NamespaceDeclaration() {
    }

    public void set(String prefix, String uri) {
        // Only the URI is escaped; the prefix goes in exactly as given.
        this.declaration = "xmlns:" + prefix + "=\"" + XmlHelper.escape(uri) + "\"";
    }
}
