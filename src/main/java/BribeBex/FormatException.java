package BribeBex;

/**
 * An error in an attribute-value template ("[item.attr | formatter(...)]"), found when it is parsed
 * or evaluated.
 */
public class FormatException extends TagException {
    /**
     * The element is the script element whose template failed.
     */
    public FormatException(String code, String message, ScriptElement element) {
        super(code, message, element);
    }
}
