package BribeBex;

import java.util.Enumeration;

/**
 * A tag without attributes whose visit runs its child tags once, in order: the body of FirstTag
 * and LastTag, which EnumTag tells apart by class.
 */
public abstract class ChildTagsTag implements ValidationCallback {
    private final ScriptElement element;
    private final String tagName;

    protected ChildTagsTag(ScriptElement element, EndpointNames tagNames) throws ScriptParseException {
        this.element = element;
        this.tagName = tagNames.resolveName(element);
        // Any attribute fails the script when it is parsed, not when it runs.
        if (element.attributes.size() != 0) {
            throw new ScriptParseException(this.tagName, this.tagName + " should not have any attributes.", element);
        }
    }

    @Override
    public void visit(ExecContext ctx) throws DriverException {
        // The position is recorded before any child runs.
        ctx.setPosition(this.element.position);
        ctx.enter(this);
        try {
            for (Enumeration e = this.element.getChildren().elements(); e.hasMoreElements();) {
                ValidationCallback child = (ValidationCallback) ((ScriptElement) e.nextElement()).handler;
                // Children without a handler are skipped.
                if (child != null) {
                    child.visit(ctx);
                }
            }
        } finally {
            // exit runs even when a child throws, so every enter has its exit.
            ctx.exit(this);
        }
    }
}
