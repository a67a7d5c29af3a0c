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

    /** True when both names are given and equal, ignoring case. */
    public static boolean namesMatch(String a, String b) {
        return a != null && b != null && a.equalsIgnoreCase(b);
    }

    /** The message of an error, or its class name when it has none. */
    public static String describeError(Throwable error) {
        return error.getMessage() != null ? error.getMessage() : error.getClass().getName();
    }
}
