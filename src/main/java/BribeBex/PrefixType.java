package BribeBex;

/**
 * Which processor chain createPipeline builds: EXTENDED adds a PrefixProcessorWrapper on top.
 */
public enum PrefixType {
	/**
	 * Only EXTENDED adds a layer; STANDARD builds the chain without the wrapper.
	 */
	STANDARD, EXTENDED
}
