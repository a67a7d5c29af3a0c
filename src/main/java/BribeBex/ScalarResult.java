/*
 * ValuePair whose kind is set to 1 when constructed.
 */
package BribeBex;

public class ScalarResult extends ValuePair {
    public ScalarResult(Object value1, Object value2) {
        super(value1, value2);
        this.setKind(1);
    }
}
