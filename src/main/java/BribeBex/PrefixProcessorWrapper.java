package BribeBex;

/**
 * The extra processor layer of the EXTENDED chain, on top of a PrefixProcessor.
 */
public class PrefixProcessorWrapper extends PrefixProcessor {
	/**
	 * Adds no behavior; every call still goes through PrefixProcessor to its inner processor.
	 */
	public PrefixProcessorWrapper(ConnectionContext context, PrefixProcessor inner) {
		super(context, inner);
	}
}
