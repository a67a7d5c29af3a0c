package BribeBex;

/**
 * How column types are inferred from sampled values: mode 0 looks at every value.
 */
class ScanOptions {
	private int detectionMode;

	public void setDetectionMode(int mode) {
		this.detectionMode = mode;
	}
}
