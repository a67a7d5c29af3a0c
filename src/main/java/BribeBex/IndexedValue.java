/*
 * Pairs a value with an integer index; both fields are mutable.
 */
package BribeBex;

class IndexedValue {
    int index;
    Object value;

    IndexedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }
}
