package BribeBex;

/**
 * A script the elements were read from, with the compile options it was written for (a list of
 * option names separated by commas or spaces).
 */
public class ScriptDocument {
    public String options = "";

    public ScriptDocument(String name, String options) {
        // Null is stored as the empty string, so "no options" is "", not null.
        this.options = options == null ? "" : options;
    }
}
