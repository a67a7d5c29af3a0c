package BribeBex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A function known only at sampled points: its value elsewhere is the inverse-distance-weighted
 * mean of the samples (the sample's own value at a sampled point).
 */
class SampledFunction implements ObjectiveFunction {
    private final int dimension;
    private final List<double[]> points = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    /** @param dimension the number of samples the function needs before it is used */
    public SampledFunction(int dimension) {
        // Evaluation fails until at least this many distinct points have been sampled.
        this.dimension = dimension;
    }

    /** Adds a sample, or replaces the value at a point already sampled; returns the count. */
    public int addSample(double[] point, double value) {
        for (int i = 0; i < points.size(); i++) {
            // Points match only on exact coordinates; a resampled point keeps its slot, so the
            // count does not grow.
            if (Arrays.equals(points.get(i), point)) {
                values.set(i, value);
                return points.size();
            }
        }
        // Cloned so later changes to the caller's array do not move the sample.
        points.add(point.clone());
        values.add(value);
        return points.size();
    }

    @Override
    public double evaluate(double[] point) throws Exception {
        // isEmpty also refuses evaluation when dimension is 0 or less.
        if (points.size() < dimension || points.isEmpty()) throw new MessageException("Not enough samples to evaluate.");
        double weights = 0;
        double sum = 0;
        for (int i = 0; i < points.size(); i++) {
            double distance = 0;
            // Squared distance: samples 10 at 1 and 20 at 3, evaluated at 1.5, weigh 4 and 1/2.25,
            // giving 11.
            for (int j = 0; j < point.length; j++) distance += Math.pow(point[j] - points.get(i)[j], 2);
            // An exact hit returns its own value and avoids dividing by zero.
            if (distance == 0) return values.get(i);
            weights += 1 / distance;
            sum += values.get(i) / distance;
        }
        return sum / weights;
    }
}
