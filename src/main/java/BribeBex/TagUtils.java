package BribeBex;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Static helpers of the script tags.
 */
public final class TagUtils {
    private TagUtils() {
    }

    /** A pattern for String.split that matches the separator literally. */
    public static String toRegex(String separator) {
        // Quoting matters because separators like "|" or "." are regex metacharacters for split.
        return Pattern.quote(separator);
    }

    /** True for an optionally signed run of decimal digits. */
    public static boolean isNumber(String text) {
        // Surrounding spaces are allowed, as toInt trims them too; a lone sign is not a number.
        return text != null && text.trim().matches("[+-]?\\d+");
    }

    public static int toInt(String text) {
        // Throws on null, and on digit runs beyond int range even when isNumber accepts them.
        return Integer.parseInt(text.trim());
    }

    /** The column of the given name, case ignored; null when there is none. */
    public static ItemColumn findColumn(String name, Vector<ItemColumn> columns) {
        for (ItemColumn column : columns) {
            if (column.name.equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }
}
