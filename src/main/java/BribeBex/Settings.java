package BribeBex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers shared across the driver, and the settings kept per platform.
 */
public final class Settings {
    private static final Map<String, Object> platformSettings = new ConcurrentHashMap<>();

    private Settings() {
    }

    /** The settings kept for the platform this JVM runs on, or null when none were applied. */
    public static Object current() {
        return platformSettings.get(System.getProperty("os.name", ""));
    }

    /** Keeps the given settings for the named platform; null removes them. */
    public static void apply(String platform, Object value) {
        if (value == null) platformSettings.remove(platform);
        else platformSettings.put(platform, value);
    }

    /** True when the text is null or empty. */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True when the text is null or empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True when text contains part, case ignored. */
    public static boolean containsIgnoreCase(String text, String part) {
        return text.toLowerCase(java.util.Locale.ROOT).contains(part.toLowerCase(java.util.Locale.ROOT));
    }

    /** True when text contains part, case included. */
    public static boolean contains(String text, String part) {
        return text.contains(part);
    }

    /** True when text contains part, case ignored. */
    public static boolean matches(String text, String part) {
        return containsIgnoreCase(text, part);
    }

    /** True when both texts are null, or equal with case ignored. */
    public static boolean textEquals(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The keys of the map. */
    public static java.util.Enumeration keys(Map map) {
        return java.util.Collections.enumeration(map.keySet());
    }
}
