package BribeBex;

import java.util.Hashtable;

/**
 * Positions of entries by name, as a reply buffer keeps them for its primary and secondary index.
 */
public class IndexStore extends Hashtable<String, Integer> {
    /**
     * Hashtable rejects null keys and null values, so every entry has both a name and a position.
     */
    public IndexStore() {
    }
}
