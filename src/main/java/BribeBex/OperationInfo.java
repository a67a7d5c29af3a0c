package BribeBex;

/**
 * The description of an operation a script offers: its name and what it does, as written at the
 * head of the feed it answers with.
 */
public class OperationInfo {
    private final String name;
    private final String description;

    public OperationInfo(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /** The operation as an rsb:info element. */
    public String toXml() {
        // Both values are escaped because they sit inside double-quoted attributes.
        return "<rsb:info title=\"" + XmlHelper.escape(this.name) + "\" description=\""
                + XmlHelper.escape(this.description) + "\"/>";
    }
}
