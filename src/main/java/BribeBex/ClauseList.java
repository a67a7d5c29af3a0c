package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * The comparisons of column IN (a, b, ...), one per value.
 */
class ClauseList extends Clause {
	public final List<Clause> clauses = new ArrayList<Clause>();

	public void add(Clause clause) {
		clauses.add(clause);
	}

	@Override
	boolean references(String name) {
		// True when any part compares the column; an empty list references nothing.
		for (Clause clause : clauses) {
			if (clause.references(name)) return true;
		}
		return false;
	}
}
