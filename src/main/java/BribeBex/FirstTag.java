package BribeBex;

import java.util.Enumeration;

/**
 * The first tag inside a loop tag: its child tags run once, before the first pass.
 */
public class FirstTag implements ValidationCallback {
    static final EndpointNames tagNames = new EndpointNames("first", "rsb:first", "api:first", "arc:first");
    private final ScriptElement element;
    private final String tagName;

    public FirstTag(ScriptElement element) throws ScriptParseException {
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
