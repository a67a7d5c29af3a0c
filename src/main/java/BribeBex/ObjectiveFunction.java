package BribeBex;

/** A function of a point that an optimizer minimizes. */
public interface ObjectiveFunction {
    /**
     * The optimizer minimizes this result, so a lower value is better.
     */
    double evaluate(double[] point) throws Exception;
}
