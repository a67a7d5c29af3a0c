package BribeBex;

import java.util.Vector;

/**
 * One bracketed part of a template: "[item.attr | call(...) call2]" reads attr of item (of the
 * current item when no item is named) and passes the value through the calls in order. In function
 * form, "[name(args)]" (mode 1), no attribute is read and the first call does the work.
 */
public class ValueFormatter {
    /** The EvaluatorCalls, in order. */
    public Vector parts = new Vector();
    /** The attribute name, or the function name in function form. */
    public FormatParser firstPart = null;
    /** The item name; null for the current item. */
    public FormatParser secondPart = null;
    /** 1 for the function form. */
    public int mode = 0;

    public ValueFormatter() {
    }

    /** The value; null when the attribute is missing and no call supplies one. */
    public String formatValue(ExecContext ctx, ScriptElement element) throws DriverException {
        String value = null;
        // In function form no item or attribute is read, so the first call starts from null.
        if (this.mode != 1) {
            ResponseContext item;
            if (this.secondPart == null) {
                item = ctx.getCurrentItem();
            } else {
                String itemName = this.secondPart.evaluate(ctx);
                item = ctx.findItem(itemName);
                // A named item that is not found is an error, unlike a missing attribute, which
                // only gives null.
                if (item == null) {
                    throw new FormatException("rsb:format", "The item " + itemName + " does not exist.", element);
                }
            }
            value = item.getValue(this.firstPart.evaluate(ctx), true);
        }
        // Each call gets the previous call's result, so the order of parts changes the output, and
        // a later call may replace a null.
        for (int i = 0; i < this.parts.size(); i++) {
            value = ((EvaluatorCall) this.parts.elementAt(i)).apply(ctx, this, value);
        }
        return value;
    }
}
