package BribeBex;

/**
 * An error found while a script element is read, before the script runs.
 */
public class ScriptParseException extends ScriptException {
    /**
     * Takes the same arguments as ScriptException; the type alone marks a parse-time error.
     */
    public ScriptParseException(String tag, String message, ScriptElement element) {
        super(tag, message, element);
    }
}
