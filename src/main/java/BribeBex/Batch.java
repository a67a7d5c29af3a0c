package BribeBex;

public class Batch {
    private final int capacity;
    private final SqlList<BatchEntry> items;

    public Batch(int capacity) {
        this(capacity, new SqlList<BatchEntry>());
    }

    /**
     * items is stored by reference, so the caller and the Batch share the same list.
     */
    public Batch(int capacity, SqlList<BatchEntry> items) {
        this.capacity = capacity;
        this.items = items;
    }

    public int getCapacity() {
        return capacity;
    }

    public SqlList<BatchEntry> getItems() {
        return items;
    }

}
