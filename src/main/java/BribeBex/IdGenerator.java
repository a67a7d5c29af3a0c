package BribeBex;

import java.util.UUID;

/** Makes unique ids, such as content ids. */
final class IdGenerator {
    private IdGenerator() {
    }

    /** A new random UUID as text. */
    public static String newId() {
        // A version 4 random UUID, as 36 characters: hex digits and four hyphens.
        return UUID.randomUUID().toString();
    }
}
