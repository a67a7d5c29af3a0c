/*
 * Script node for the continue tag. Construction rejects any attributes. Visiting records the
 * element position and throws ContinueSignal for an enclosing handler to catch.
 */
package BribeBex;

public class ContinueNode implements ValidationCallback {
    /**
     * resolveName matches the element against these accepted tag spellings.
     */
    static final EndpointNames continueTag = new EndpointNames("continue", "rsb:continue", "api:continue",
            "arc:continue");
    private String tagName;
    private ScriptElement element;

    public ContinueNode(ScriptElement element) throws ScriptParseException {
        this.tagName = null;
        this.element = element;
        // The resolved name is needed before the attribute check, because the error message uses
        // it.
        this.tagName = ContinueNode.continueTag.resolveName(element);
        if (element.attributes != null && element.attributes.size() != 0) {
            throw new ScriptParseException(this.getTagName(),
                    this.getTagName() + " should not have any attributes.", this.element);
        }
    }

    @Override
    public void visit(ExecContext context) throws DriverException {
        context.setPosition(this.element.position);
        // The finally block keeps enter and exit paired even though the body always throws.
        context.enter(this);
        try {
            throw new ContinueSignal(this.element);
        } finally {
            context.exit(this);
        }
    }

    public String getTagName() {
        return this.tagName;
    }
}
