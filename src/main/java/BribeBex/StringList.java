package BribeBex;

import java.util.ArrayList;

/**
 * An ordered list of strings, written out as its items joined by commas.
 */
public class StringList {
    private final ArrayList<String> items = new ArrayList<String>();

    public void clear() {
        this.items.clear();
    }

    public void add(String item) {
        this.items.add(item);
    }

    public String get(int index) {
        return this.items.get(index);
    }

    public int size() {
        return this.items.size();
    }

    public void removeAt(int index) {
        // Removes by position, not by value.
        this.items.remove(index);
    }

    @Override
    public String toString() {
        // Items are not quoted, so a comma inside an item cannot be told apart. An empty list
        // gives "".
        return String.join(",", this.items);
    }
}
