package BribeBex;

import java.util.Vector;

/**
 * One element of a script, as written: its qualified name (e.g. "rsb:info"), its attributes, its
 * body text, its child elements, and the handler object built for it (an EnumTag, an InfoSection,
 * ...). Keyword blocks also carry their "key = value" entries.
 */
public class ScriptElement {
    public final String name;
    public final ScriptDocument document;
    /** The attributes, as {@link Attribute} objects in the order written. */
    public Vector attributes = new Vector();
    /** The line of the element in its script. */
    public int position = 0;
    /** The text between the element's start and end tag, or null when it has none. */
    public StringBuffer body = null;
    /** The handler built for this element; null when the element has none. */
    public Object handler = null;
    /** The entries of a keyword block, as {@link KeywordEntry} objects. */
    public Vector entries = new Vector();
    /**
     * Changed only through addChild and removeChild; getChildren hands out this live vector, not a
     * copy.
     */
    private final Vector children = new Vector();

    public ScriptElement(String name, ScriptDocument document) {
        this.name = name;
        this.document = document;
    }

    public String getName() {
        return this.name;
    }

    /** The name without its prefix: "enum" for "rsb:enum". */
    public String getType() {
        // With no colon indexOf gives -1 and the whole name is returned, so "enum" stays "enum".
        return this.name.substring(this.name.indexOf(':') + 1);
    }

    /** The body text; empty when the element has none. */
    public String getText() {
        return this.body == null ? "" : this.body.toString();
    }

    public Vector getChildren() {
        return this.children;
    }

    public void addChild(ScriptElement child) {
        this.children.add(child);
    }

    public void removeChild(ScriptElement child) {
        // Vector.remove leaves the children unchanged when the child is not among them.
        this.children.remove(child);
    }
}
