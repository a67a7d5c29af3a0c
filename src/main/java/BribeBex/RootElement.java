package BribeBex;

/**
 * The outermost element of a running script, and the operation that script implements.
 */
public class RootElement {
    private final OperationInfo operation;

    public RootElement(OperationInfo operation) {
        // The operation is fixed for the life of the element.
        this.operation = operation;
    }

    public OperationInfo getOperation() {
        return this.operation;
    }
}
