/*
 * Runs a momentum gradient descent over a SampledFunction. init copies the parameter rows and
 * loads column 0 into current. Each step records current as a sample, and while addSample returns
 * less than the dimension it hands back the next parameter column as the next point to evaluate.
 * After that, each step estimates the gradient of the sampled function by central differences and
 * moves current along a decaying direction.
 */
package BribeBex;

class GradientOptimizer {
	SampledFunction function;

	private final int dimension;

	private double[] current;
	private int iteration;

	private double[] direction;
	private double[] gradient;
	private double[][] parameters;

	/**
	 * Computes coeff*op1 - coeff2*op2; op2 must be at least as long as op1.
	 */
	public static double[] scaledDifference(double coeff, double[] op1, double coeff2, double[] op2) {
		double[] result = new double[op1.length];
		for (int i = 0; i < op1.length; i++) result[i] = coeff*op1[i] - coeff2*op2[i];
		return result;
	}
	
	// central-difference gradient, blended with the previous gradient
	private static double[] blendedGradient(ObjectiveFunction evaluation, double[] initial, double h, double[] gradient, double coeff2) throws Exception {
		int dimension = initial.length;
		double[] grad = new double[dimension];
		for (int i = 0; i < dimension; i++) {
			double[] plus = initial.clone();
			double[] minus = initial.clone();
			plus[i] += h;
			minus[i] -= h;
			grad[i] = (evaluation.evaluate(plus) - evaluation.evaluate(minus))/(2*h);
			// Keeps coeff2 of the previous gradient value; each coordinate costs two evaluations
			// of the function.
			grad[i] = coeff2*gradient[i] + (1 - coeff2)*grad[i];
		}

		return grad;
	}
	
	public GradientOptimizer(int parameters, int dimension) {
		this.current = new double[parameters];
		this.dimension = dimension;

		this.function = new SampledFunction(dimension);
	}
	
	private void loadColumn(int index) {
		for (int i = 0; i < this.parameters.length; i++) this.current[i] = this.parameters[i][index];
	}

	public void init(double[][] parameters) throws Exception {
		this.parameters = new double[parameters.length][];
		for (int i = 0; i < this.parameters.length; i++) {
			int rowSize = parameters[i].length;
			if (rowSize < this.dimension) throw ErrorFactory2.wrap(new MessageException("Incorrect optimization parameters."));

			this.parameters[i] = new double[rowSize];

			for (int j = 0; j < rowSize; j++) this.parameters[i][j] = parameters[i][j];
		}

		this.iteration = 0;
		this.loadColumn(iteration);
	}

	public double[] step(double tolerance, double[] newEvaluation) throws Exception {
		if ((newEvaluation != null) && (newEvaluation.length == this.current.length)) this.current = newEvaluation;

		// Early steps only feed the sampler from successive parameter columns, and no descent
		// happens yet.
		if (this.function.addSample(this.current, tolerance) < this.dimension) {
			this.loadColumn(++this.iteration);
			return this.current;
		}
		// Direction and gradient start at zero, so the first descent step carries no momentum.
		if (this.direction == null) this.direction = new double[this.current.length];
		if (this.gradient == null) this.gradient = new double[this.current.length];

		this.gradient = blendedGradient(this.function, this.current, 0.1, this.gradient, 0.1);
		// direction = 0.8*direction - 0.5*gradient, then current += direction; from the zero
		// state, a raw slope of 2 blends to 1.8, which gives a direction of -0.9.
		this.direction = scaledDifference(0.8, this.direction, 0.5, this.gradient);
		this.current = scaledDifference(1, this.current, -1, this.direction);

		return this.current;
	}
}
