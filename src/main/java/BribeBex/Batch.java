/*
 * Pairs a fixed capacity number with an EntryList of BatchEntry items; the one-argument
 * constructor supplies a newly constructed list.
 */
package BribeBex;

public class Batch {
    private final int capacity;
    private final EntryList<BatchEntry> items;

    public Batch(int capacity) {
        this(capacity, new EntryList<BatchEntry>());
    }

    public Batch(int capacity, EntryList<BatchEntry> items) {
        this.capacity = capacity;
        this.items = items;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Returns the held list reference itself, so changes made through it show in this batch.
     */
    public EntryList<BatchEntry> getItems() {
        return items;
    }

}
