package BribeBex;

/**
 * Two values kept together, with a kind code that says what the pair stands for (ScalarResult
 * marks kind 1).
 */
public class ValuePair {
    private final Object first;
    private final Object second;
    private int kind;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
