package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * A call of several operations one after the other, each on the same input record.
 */
public class PipelineCall {
	private final List<String> operations = new ArrayList<String>();

	public PipelineCall(String... operations) {
		// Kept in the given order, duplicates included; no names makes an empty call.
		for (String name : operations) this.operations.add(name);
	}

	/**
	 * Returns the stored list itself, so changes reach this call.
	 */
	public List<String> getOperations() {
		return operations;
	}
}
