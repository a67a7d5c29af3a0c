package BribeBex;

/**
 * How a statement is written: clusterMode makes multi-key commands split by slot.
 */
class SendOptions {
	/**
	 * A public field, so the mode can change after the options are built.
	 */
	public boolean clusterMode;

	public SendOptions(boolean clusterMode) {
		this.clusterMode = clusterMode;
	}
}
