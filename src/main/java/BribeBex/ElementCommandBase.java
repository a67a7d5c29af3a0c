package BribeBex;

import java.util.Enumeration;

/**
 * Base of the tags that set one attribute: attr names the target ("item.name", or "name" for the
 * current item) and the value comes from the subclass, from a literal value attribute or from the
 * element's body.
 */
public abstract class ElementCommandBase implements ValidationCallback {
    protected final ScriptElement element;
    /** The value attribute as written; null when it was not given. */
    protected String literalValue = null;
    /** The element, when its body holds text to take as the value; null otherwise. */
    protected ScriptElement expression = null;
    private String target = null;

    protected ElementCommandBase(ScriptElement element) throws ScriptException {
        this.element = element;
        // Names are matched ignoring case. Only attr and value are allowed; any other attribute
        // fails the tag.
        for (Enumeration e = element.attributes.elements(); e.hasMoreElements();) {
            Attribute attr = (Attribute) e.nextElement();
            if (attr.getName().equalsIgnoreCase("attr")) {
                this.target = attr.getValue();
            } else if (attr.getName().equalsIgnoreCase("value")) {
                this.literalValue = attr.getValue();
            } else {
                throw new ScriptException(element.getName(), "Unknown attribute " + attr.getName() + ".", element);
            }
        }
        // attr must be present and non-empty.
        if (this.target == null || this.target.length() == 0) {
            throw new ScriptException(element.getName(), "The attr attribute must be specified.", element);
        }
        // A non-empty body makes the element its own value source.
        if (element.body != null && element.body.length() > 0) {
            this.expression = element;
        }
    }

    public abstract String getName();

    protected abstract String resolveValue(ExecContext context) throws DriverException;

    @Override
    public void visit(ExecContext ctx) throws DriverException {
        // The position is set before enter, so errors raised inside point at this element.
        ctx.setPosition(this.element.position);
        ctx.enter(this);
        try {
            ResponseContext item = ctx.getCurrentItem();
            String attr = this.target;
            // The split is at the first dot only: "row.a.b" sets attribute "a.b" on the item
            // getOrCreateItem gives for "row".
            int dot = attr.indexOf('.');
            if (dot != -1) {
                item = ctx.getOrCreateItem(attr.substring(0, dot));
                attr = attr.substring(dot + 1);
            }
            item.setAttribute(attr, resolveValue(ctx));
        } catch (DriverException e) {
            ctx.onError(this, e);
            throw e;
        } finally {
            ctx.exit(this);
        }
    }
}
