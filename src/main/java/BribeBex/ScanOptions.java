package BribeBex;

/**
 * How column types are inferred from sampled values: mode 0 looks at every value.
 */
class ScanOptions {

	public void setDetectionMode(int mode) {
	}
}
