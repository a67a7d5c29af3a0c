package BribeBex;

/**
 * A tag that is told about the handler of each child element once the handler is built.
 */
public interface TagParent {
    /**
     * Called with each child once its handler exists, not before.
     */
    void registerChildHandler(ScriptElement child);
}
