package BribeBex;

/**
 * Thrown by the continue tag: the enclosing loop tag ends the current pass and goes on with the
 * next one, as it does for a break.
 */
public class ContinueSignal extends BreakException {
    public ContinueSignal(ScriptElement element) {
        // Without an element the tag name reads "continue".
        super(element == null ? "continue" : element.getName(), "continue outside of a loop.");
    }
}
