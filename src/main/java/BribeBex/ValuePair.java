package BribeBex;

/**
 * Two values kept together, with a kind code that says what the pair stands for (ScalarResult
 * marks kind 1).
 */
public class ValuePair {

    public ValuePair(Object first, Object second) {
    }

    public void setKind(int kind) {
    }
}
