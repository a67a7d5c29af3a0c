package BribeBex;

import java.text.MessageFormat;

/**
 * An error message with its category and code, formatted from a pattern with {0}-style
 * placeholders. ErrorFactory2 turns it into the DriverException that is thrown.
 */
public class MessageException extends Exception {
    private final ErrorCategory category;
    private final int code;

    public MessageException(String message) {
        // Without a category, the error is CORE with code 0.
        this(ErrorCategory.CORE, 0, message);
    }

    public MessageException(ErrorCategory category, String message) {
        this(category, 0, message);
    }

    public MessageException(ErrorCategory category, int code, String message) {
        super(message);
        this.category = category;
        this.code = code;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    public int getCode() {
        return code;
    }

    /** Builds a MessageException step by step. */
    public static class Builder {
        private ErrorCategory category = ErrorCategory.CORE;
        private int code;
        private String message = "";

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        /** Sets the message, filling its {0}-style placeholders from args. */
        public Builder message(String pattern, Object... args) {
            // Quotes are doubled so MessageFormat prints them as written, e.g. "can't open {0}"
            // with "a.txt" gives "can't open a.txt"; with no args the pattern is kept unformatted.
            this.message = args == null || args.length == 0 ? pattern : MessageFormat.format(pattern.replace("'", "''"), args);
            return this;
        }

        public Builder format(String pattern, Object... args) {
            // Same as message.
            return message(pattern, args);
        }

        public MessageException build() {
            return new MessageException(category, code, message);
        }

        public MessageException buildError() {
            // Same as build.
            return build();
        }
    }
}
