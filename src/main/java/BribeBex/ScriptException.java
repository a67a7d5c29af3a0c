package BribeBex;

/**
 * An error in a script element: the keyword it was raised for is the error's code, and the element
 * (null when unknown) gives its place in the script.
 */
public class ScriptException extends DriverException {

    /**
     * tag is passed to DriverException as the error's code.
     */
    public ScriptException(String tag, String message, ScriptElement element) {
        super(tag, message);
    }
}
