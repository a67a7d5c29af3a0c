package BribeBex;

/**
 * Reads an option list such as "ex_non_rss, addparen" into ExecOptions.
 */
public final class OptionParser {
    private OptionParser() {
    }

    /** Options are separated by commas, semicolons or white space; null gives no options. */
    public static ExecOptions parse(String text) {
        ExecOptions options = new ExecOptions();
        if (text != null) {
            // A run of separators counts as one. A leading separator yields an empty first item,
            // which the length check skips.
            for (String name : text.split("[,;\\s]+")) {
                if (name.length() > 0) {
                    options.add(name);
                }
            }
        }
        return options;
    }
}
