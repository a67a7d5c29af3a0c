package BribeBex;

import java.util.Enumeration;

/**
 * The last tag inside a loop tag: its child tags run once, after the last pass.
 */
public class LastTag implements ValidationCallback {
    static final EndpointNames tagNames = new EndpointNames("last", "rsb:last", "api:last", "arc:last");
    private final ScriptElement element;
    private final String tagName;

    public LastTag(ScriptElement element) throws ScriptParseException {
        this.element = element;
        this.tagName = tagNames.resolveName(element);
        if (element.attributes.size() != 0) {
            throw new ScriptParseException(this.tagName, this.tagName + " should not have any attributes.", element);
        }
    }

    @Override
    public void visit(ExecContext ctx) throws DriverException {
        ctx.setPosition(this.element.position);
        ctx.enter(this);
        try {
            for (Enumeration e = this.element.getChildren().elements(); e.hasMoreElements();) {
                ValidationCallback child = (ValidationCallback) ((ScriptElement) e.nextElement()).handler;
                if (child != null) {
                    child.visit(ctx);
                }
            }
        } finally {
            ctx.exit(this);
        }
    }
}
