package BribeBex;

/**
 * An error in the attributes or the run of a keyword tag.
 */
public class TagException extends ScriptException {
    /**
     * All three values go to ScriptException unchanged.
     */
    public TagException(String tag, String message, ScriptElement element) {
        super(tag, message, element);
    }
}
