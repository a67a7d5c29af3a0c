package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * The comparisons of column IN (a, b, ...), one per value.
 */
class KeyConditionList extends KeyCondition {
	/**
	 * This list is public and mutable, and it starts empty.
	 */
	public List<KeyCondition> conditions = new ArrayList<KeyCondition>();
}
