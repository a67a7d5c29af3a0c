package BribeBex;

import java.util.Hashtable;

/**
 * The label under which each kind of keyword block publishes its values, by the block's element
 * type.
 */
public final class LabelTable {
    /**
     * One table is shared by all callers; Hashtable's methods are synchronized.
     */
    private static final Hashtable<String, String> labels = new Hashtable<String, String>();

    static {
        labels.put("alias", "alias");
    }

    private LabelTable() {
    }

    /**
     * The shared table itself is returned, so a change made by one caller is seen by all.
     */
    public static Hashtable<String, String> getLabels() {
        return labels;
    }
}
