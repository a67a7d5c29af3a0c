package BribeBex;

/**
 * A mutable piece of text that can be replaced, extended and compared with a string.
 */
public class TextBuilder {
    private final StringBuilder text = new StringBuilder();

    /** Replaces the text; null leaves it empty. */
    public void assign(String value) {
        this.text.setLength(0);
        if (value != null) {
            this.text.append(value);
        }
    }

    public void append(String value) {
        // Unlike assign, a null value appends the text "null".
        this.text.append(value);
    }

    /** True when the text equals the given string, case included; null never matches. */
    public boolean equalsString(String other) {
        // contentEquals reads the current characters, so later edits to the builder change the
        // result.
        return other != null && other.contentEquals(this.text);
    }

    @Override
    public String toString() {
        return this.text.toString();
    }
}
