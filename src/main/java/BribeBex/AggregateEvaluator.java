package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates a query on a data connection: prepare makes the command, evaluate runs it with the
 * parameters and reads at most the given number of rows (0 or less for all) into a result. When
 * the request names columns, the rows hold those columns, by name, in that order.
 */
public class AggregateEvaluator {
	private final DataConnection connection;
	private final int flags;
	private ResultColumn[] wanted;

	public AggregateEvaluator(DataConnection connection, int flags) {
		this.connection = connection;
		this.flags = flags;
	}

	public QueryCommand prepare(SelectRequest request) throws Exception {
		if (connection == null) {
			throw ErrorFactory2.create(new MessageException("No connection to evaluate the query on."));
		}
		QueryBuilder2 q = request.query;
		// A query that is not already a ParsedQuery is rewrapped from its SQL and statement.
		ParsedQuery parsed = q instanceof ParsedQuery ? (ParsedQuery) q : new ParsedQuery(q.getSql(), q.getStatement());
		// evaluate maps rows by these columns, so it must follow prepare on the same evaluator.
		this.wanted = request.columns;
		return connection.createCommand(parsed);
	}

	public ResultSetObject evaluate(QueryCommand command, QueryParameters parameters, int maxRows) throws Exception {
		ResultReader reader = connection.execute(command, parameters == null ? new QueryParameters() : parameters, flags);
		try {
			ResultColumn[] columns = reader.getColumns();
			// Without named columns, every reader column is kept, in reader order.
			int[] map = new int[wanted == null ? columns.length : wanted.length];
			for (int i = 0; i < map.length; i++) {
				map[i] = wanted == null ? i : new QueryPlan(columns).indexOf(wanted[i].name, null);
			}
			List<List<Object>> rows = new ArrayList<List<Object>>();
			// The limit is checked before next(), so no row past maxRows is read.
			while ((maxRows <= 0 || rows.size() < maxRows) && reader.next()) {
				List<Object> row = new ArrayList<Object>(map.length);
				// A negative index yields null in that position instead of a value.
				for (int index : map) row.add(index < 0 ? null : reader.getValue(index));
				rows.add(row);
			}
			return new MemoryResult(wanted == null ? columns : wanted, rows, -1);
		} finally {
			// The reader is closed even when reading a row fails.
			reader.close();
		}
	}
}
