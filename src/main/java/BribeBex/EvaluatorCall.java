package BribeBex;

import java.util.Locale;
import java.util.Vector;

/**
 * One formatter call of a template, such as "def('none')" in "[a | def('none')]": it takes the
 * value so far and gives the next. The formatters are def(text) (text when the value is null or
 * empty), tolower, toupper, trim and replace(old, new). The name FUNC stands for the function form
 * "[name(x, args)]", which applies formatter name to x with the other arguments; a call without a
 * name passes the value on.
 */
public class EvaluatorCall {
    private final String name;
    private final Vector params;
    private final String source;
    private final ScriptElement element;

    public EvaluatorCall(String name, Vector params, String source, ScriptElement element) {
        this.name = name;
        this.params = params;
        this.source = source;
        this.element = element;
    }

    public EvaluatorCall(ScriptElement element, String source) {
        this(null, new Vector(), source, element);
    }

    public String apply(ExecContext ctx, ValueFormatter formatter, String value) throws DriverException {
        // Without a name, the parameters are not evaluated at all.
        if (this.name == null) {
            return value;
        }
        Vector<String> args = new Vector<String>();
        // Arguments are evaluated afresh, in order, on every apply.
        for (int i = 0; i < this.params.size(); i++) {
            args.add(((FormatParser) this.params.elementAt(i)).evaluate(ctx));
        }
        String formatterName = this.name;
        // The first argument becomes the value and the rest stay arguments: "[tolower('AB')]"
        // gives "ab". With no arguments the value is null.
        if (this.name.equals("FUNC")) {
            formatterName = formatter.firstPart.evaluate(ctx);
            value = args.isEmpty() ? null : args.remove(0);
        }
        // Names match ignoring case. Locale.ROOT keeps case mapping independent of the default
        // locale, for example the Turkish dotless i.
        switch (formatterName.toLowerCase(Locale.ROOT)) {
            case "def":
                needArgs(formatterName, args, 1);
                // An empty value is replaced too, not only a null one.
                return value == null || value.length() == 0 ? args.get(0) : value;
            case "tolower":
                needArgs(formatterName, args, 0);
                return value == null ? null : value.toLowerCase(Locale.ROOT);
            case "toupper":
                needArgs(formatterName, args, 0);
                return value == null ? null : value.toUpperCase(Locale.ROOT);
            case "trim":
                needArgs(formatterName, args, 0);
                return value == null ? null : value.trim();
            case "replace":
                needArgs(formatterName, args, 2);
                // Every occurrence is replaced as plain text, not as a regular expression. A null
                // value passes through.
                return value == null ? null : value.replace(args.get(0), args.get(1));
            default:
                throw new FormatException("rsb:format", "Unknown formatter " + formatterName + ". Evaluating " + this.source, this.element);
        }
    }

    private void needArgs(String formatterName, Vector<String> args, int count) throws FormatException {
        // The count must match exactly, so extra arguments are an error as well.
        if (args.size() != count) {
            throw new FormatException("rsb:format", "The formatter " + formatterName + " takes " + count
                    + " parameter(s), not " + args.size() + ". Evaluating " + this.source, this.element);
        }
    }
}
