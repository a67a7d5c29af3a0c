package BribeBex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Applies a collection of filters to a Redis back-end. Filters that share
 * the same query are grouped in one FilterQuery, so their result indexes
 * are tracked together.
 */
public class RedisFilterBatch implements FilterBatch {

    /**
     * Number of filters currently registered in this batch.
     */
    private int count = 0;

    /**
     * Per-filter outcome flags (1 = success, 0 = not matched).
     */
    private int[] results = null;

    /**
     * Per-filter error records; null entries indicate success.
     */
    private Exception[] errors = null;

    /**
     * Provider context used to resolve query plans.
     */
    private ConnectionProperties context = null;

    /**
     * Session used to read values and shared settings.
     */
    private RowLock session = null;

    /**
     * Map of queries to their FilterQuery wrappers so that
     * multiple filters targeting the same query can be batched.
     */
    private Hashtable<QueryBuilder2, FilterQuery> filters;

    /**
     * Initializes a new instance.
     *
     * @param session The active RedisSession.
     * @param cntx    The context.
     */
    public RedisFilterBatch(RowLock session, ConnectionProperties cntx) {
        // Both are stored as given; no null check is made here, so a null session only fails later
        // in execute().
        this.session = session;
        context = cntx;
    }

    /**
     * Adds a filter.
     *
     * @param command The SQL command that the filter belongs to.
     * @param query The query.
     * @throws Exception Thrown if the filter cannot be added.
     */
    @Override
    public void addFilter(QueryCommand command, QueryBuilder2 query) throws Exception {
        addFilterWithValues(command, query, null);
    }

    /**
     * Adds a filter to a collection of filters.
     *
     * @param command The SQL command that the filter belongs to.
     * @param query The query.
     * @param values The values associated with the filter.
     * @throws Exception Thrown if the filter cannot be added.
     */
    @Override
    public void addFilterWithValues(QueryCommand command, QueryBuilder2 query, SqlParameters values) throws Exception {
        // Filters with an equal QueryBuilder2 key share one FilterQuery, so one read and one
        // executeFilter call cover all of them.
        FilterQuery fq = null;

        // The map is created lazily, and reset() sets it back to null, so the first add after a
        // reset re-creates it.
        if (filters == null)
            init();

        if (filters.containsKey(query)) {
            fq = filters.get(query);
        } else {
            fq = new FilterQuery(query);
            filters.put(query, fq);
        }

        // Keep a copy of the values, so that later changes made by the
        // caller do not affect this filter.
        SqlParameters valuesClone = null;

        // A null or empty parameter set is stored as null, so buildKeys sees no values for this
        // filter.
        if (values != null && values.size() != 0)
            valuesClone = (SqlParameters) values.clone();

        // Remember the index of this filter in the global filters array.
        // That is also its execution index in the resultset.
        fq.addIndex(count, valuesClone);

        // count is the next global index; results and errors are later sized from it, so every
        // stored index is below their length.
        count += 1;
    }

    /**
     * Resets the filter collection.
     *
     * @throws Exception Thrown if the batch cannot be reset.
     */
    @Override
    public void reset() throws Exception {
        // Arrays and the map are dropped, not kept, so getResult or getError after reset() throws
        // a NullPointerException until execute() runs again.
        count = 0;

        if (filters != null) {
            filters.clear();
            filters = null;
        }

        if (errors != null)
            errors = null;

        if (results != null)
            results = null;
    }

    /**
     * Executes the query.
     *
     * @return The result array.
     * @throws Exception Thrown if the query cannot be executed.
     */
    @Override
    public int[] execute() throws Exception {
        // Fresh arrays each run: results start at 0 and errors at null for every filter.
        results = new int[count];
        errors = new Exception[count];

        // If no filter was added, filters is null and the empty result array is returned.
        if (filters == null)
            return results;

        for (Enumeration enumerator = filters.keys(); enumerator.hasMoreElements();) {
            QueryBuilder2 query = (QueryBuilder2) enumerator.nextElement();
            FilterQuery fq = filters.get(query);

            // A failure in one query group only marks that group's filters; other groups still
            // run.
            try {
                CompositeStatement filterset = runQuery(fq);
                int recs = session.executeQuery(filterset).run();
                markSuccess(recs, fq);
            } catch (Exception ex) {
                markError(ex, fq);
            }
        }

        return results;
    }

    /**
     * Gets the result flag of the filter.
     *
     * @param index The index of the filter.
     * @return 1 if the filter succeeded, otherwise 0.
     */
    @Override
    public int getResult(int index) {
        // The index must be below getCount() and execute() must have run, or this throws.
        return results[index];
    }

    /**
     * Gets the error associated with the filter.
     *
     * @param index The index of the filter.
     * @return The error associated with the filter.
     */
    @Override
    public Exception getError(int index) {
        return errors[index];
    }

    /**
     * Gets the number of filters in this collection.
     *
     * @return The number of filters in the collection.
     */
    @Override
    public int getCount() {
        return count;
    }

    /**
     * Initialize the RedisFilterBatch.
     */
    private void init() {
        count = 0;
        filters = new Hashtable<QueryBuilder2, FilterQuery>();
    }

    /**
     * Builds the list of Redis keys for the given FilterQuery: one key for
     * each set of values when there are any, otherwise the single key
     * indicated by the query.
     *
     * @param filter The FilterQuery describing the query.
     * @return A list of Redis keys to read.
     * @throws DriverException When no key can be resolved.
     */
    private ArrayList<String> buildKeys(FilterQuery filter) throws DriverException {
        ArrayList<String> ret = new ArrayList<String>();
        List<SqlParameters> valuesList = filter.getValuesList();

        // With values, one key is built per stored set, in the same order as the indexes, so
        // runQuery can pair key i with values i.
        if (valuesList.size() > 0) {
            for (int i = 0; i < valuesList.size(); i++) {

                String key = resolveKeyWithValues(filter.getQuery(), valuesList.get(i));

                // An empty key fails the whole group; none of its filters get a result.
                if (Settings.isNullOrEmpty(key)) {
                    throw ErrorFactory2
                            .wrap(new MessageException("The Redis key must be specified in the filter"));
                } else {
                    ret.add(key);
                }
            }
        } else {
            String key = resolveKey(filter.getQuery());
            if (Settings.isNullOrEmpty(key)) {
                throw ErrorFactory2
                        .wrap(new MessageException("The Redis key must be specified in the filter"));
            }
            ret.add(key);
        }
        return ret;
    }

    /**
     * Runs the query. Each key is read and its value is offered to the
     * QueryBuilder together with the values of its filter.
     *
     * @throws Exception If the query cannot be run.
     */
    private CompositeStatement runQuery(FilterQuery filter) throws Exception {
        // The deadline is absolute, in milliseconds, or -1 when queryTimeout is 0 or less.
        // For example, a timeout of 3000 at time 1000 gives a deadline of 4000.
        long deadline = -1;
        if (session.getSettings().queryTimeout > 0) {
            deadline = System.currentTimeMillis() + session.getSettings().queryTimeout;
        }

        ArrayList<String> keys = buildKeys(filter);
        List<SqlParameters> valuesList = filter.getValuesList();
        List<String> valuesListResultRows =
                new MultiNodeReader(deadline, session).readValues(keys);

        CompositeStatement filterset = new CompositeStatement(deadline, session.getSettings());

        // Get the query plan.
        QueryPlan queryPlan = ConfigParser.getQueryPlan(context, filter.getQuery().getSql());

        // Create the query builder now that we have our plan.
        QueryBuilder qbuilder = QueryBuilder.create(filter.getQuery(), queryPlan, session.getSettings());

        // This assumes readValues returns one row for each key, in key order.
        for (int i = 0; i < keys.size(); i++) {
            String rowValue = valuesListResultRows.get(i);
            qbuilder.addValue(RedisValues.parse(rowValue), keys.get(i), valuesList.size() > 0 ? valuesList.get(i) : null,
                    filterset);
        }

        return filterset;
    }

    /**
     * Resolves the Redis key from the tuple list or the where clause of the query.
     *
     * @param dstquery The destination query.
     * @return The Redis key.
     * @throws DriverException If the key cannot be resolved.
     */
    private String resolveKey(QueryBuilder2 dstquery) throws DriverException {
        String redisKey = null;
        SqlList<SelectItem> tuples;

        SqlStatement statement = dstquery.getStatement();

        // 1. Resolve the Key from the tuple list
        tuples = statement.getItems();
        // A RedisKey column in the select list takes priority over the where clause; only the
        // first match is used.
        for (int i = 0; i < tuples.size(); i++) {
            SelectItem tuple = tuples.get(i);
            if (Settings.equalsIgnoreCase(tuple.getName(), "RedisKey")) {
                redisKey = RedisValues.evaluate(tuple, null);
                break;
            }
        }

        // 2. Resolve the key from the where statement
        if (Settings.isNullOrEmpty(redisKey)) {
            Expression whereClause = statement.getWhereClause();
            redisKey = resolveKeyFromExpr(whereClause, null);
        }
        return redisKey;
    }

    /**
     * Resolves the Redis key of a query using row values. Looks in
     * both the tuple list and the where clause of the query.
     *
     * @param dstquery The destination query.
     * @param values The values associated with the filter.
     * @return The Redis key.
     * @throws DriverException If the key cannot be resolved.
     */
    private String resolveKeyWithValues(QueryBuilder2 dstquery, SqlParameters values)
            throws DriverException {
        String redisKey = null;
        SqlList<SelectItem> tuples;

        // 1. Resolve the Key from the tuple list
        tuples = dstquery.getStatement().getItems();
        for (int i = 0; i < tuples.size(); i++) {
            SelectItem tuple = tuples.get(i);
            // Unlike resolveKey, this loop has no break, so a later RedisKey column overrides an
            // earlier one.
            if (Settings.equalsIgnoreCase(tuple.getName(), "RedisKey")) {
                // This cast assumes the RedisKey column holds a literal; any other expression
                // throws ClassCastException.
                LiteralExpression literalExpr = (LiteralExpression) tuple.getExpression();

                if (literalExpr.hasName()) {
                    String name = literalExpr.getName();

                    // A leading "@" is dropped before the parameter lookup, so "@id" and "id" find
                    // the same parameter.
                    if (name.startsWith("@")) {
                        name = name.substring(1, name.length());
                    }

                    redisKey = ConfigParser.getParameter(values, name).getStringValue();
                }
            }
        }
        // 2. Resolve the key from the where statement
        if (Settings.isNullOrEmpty(redisKey)) {
            Expression e = dstquery.getStatement().getWhereClause();
            redisKey = resolveKeyFromExpr(e, values);
        }
        return redisKey;
    }

    /**
     * Resolves the Redis key from a where clause expression. Handles
     * different node kinds (logical, comparison, column, literal and LIKE).
     *
     * @param expr The where clause expression.
     * @param dataParameters The sql data parameters.
     * @return the redis key.
     * @throws DriverException The where clause not supported.
     */
    private String resolveKeyFromExpr(Expression expr, SqlParameters dataParameters)
            throws DriverException {
        String left = null;
        String right = null;

        // Both sides are searched; a key on each side of AND/OR is rejected, so only one key per
        // where clause is allowed.
        if (expr instanceof LogicalCondition) {
            LogicalCondition lc = (LogicalCondition) expr;

            left = resolveKeyFromExpr(lc.getLeft(), dataParameters);
            right = resolveKeyFromExpr(lc.getRight(), dataParameters);

            if (left != null && right != null)
                throw ErrorFactory2.wrap(new MessageException("The Where clause isn't supported."));
        } else if (expr instanceof ComparisonExpression) {
            ComparisonExpression cc = (ComparisonExpression) expr;
            Comparison op = cc.getOperator();
            // Only "RedisKey = x" and "RedisKey IN x" with the column on the left give a key;
            // other operators give null.
            if (Comparison.EQUAL == op) {
                Expression compareAfter = cc.getLeft();
                if (compareAfter instanceof ColumnExpression) {
                    if (Settings.equalsIgnoreCase("RedisKey", ((ColumnExpression)compareAfter).getColumnName())) {
                        left = resolveKeyFromExpr(cc.getRight(), dataParameters);
                    }
                }
            } else if (Comparison.IN == op) {
                Expression compareAfter = cc.getLeft();
                if (compareAfter instanceof ColumnExpression) {
                    if (Settings.equalsIgnoreCase("RedisKey", ((ColumnExpression)compareAfter).getColumnName())) {
                        left = resolveKeyFromExpr(cc.getRight(), dataParameters);
                    }
                }
            }
        } else if (expr instanceof ColumnExpression) {
            Expression operand = ((ColumnExpression)expr).getValueExpression();
            if (operand != null && operand instanceof LiteralExpression) {
                DbValue v = ((LiteralExpression) operand).getValue();
                if (v.getValueType() != ValueType.NULL) {
                    return v.getString("");
                }
            }
        } else if (expr instanceof LiteralExpression) {
            LiteralExpression literalExpr = (LiteralExpression) expr;

            if (literalExpr.hasName()) {
                // A named parameter without data parameters gives null, so a parameterised key
                // only resolves on the values path.
                if (dataParameters != null) {
                    return ConfigParser.getParameter(dataParameters, literalExpr.getName()).getStringValue();
                }
            } else if (literalExpr.hasValue()) {
                DbValue value = literalExpr.getValue();

                if (value.getValueType() != ValueType.NULL)
                    return value.getString("");
            }
        } else if (expr instanceof InListExpression) {
            // The key of a one-value list; a list of several keys is rejected like a key on each
            // side of AND/OR.
            for (Expression item : ((InListExpression) expr).getValues()) {
                right = resolveKeyFromExpr(item, dataParameters);
                if (left != null && right != null)
                    throw ErrorFactory2.wrap(new MessageException("The Where clause isn't supported."));
                left = left == null ? right : left;
            }
        } else if (expr instanceof ComparisonExpression && ((ComparisonExpression) expr).getOperator() == Comparison.LIKE) {
            ComparisonExpression comparison = (ComparisonExpression) expr;
            // Use the literal value of the first operand.
            Expression operand = comparison.getRight();
            if (operand != null && operand instanceof LiteralExpression) {
                DbValue v = ((LiteralExpression) operand).getValue();
                if (v.getValueType() != ValueType.NULL) {
                    return v.getString("");
                }
            }
        }
        // left is preferred, then right; null when neither side gave a key.
        return left == null ? right : left;
    }

    /**
     * Marks a filter as successful.
     *
     * @param rc The number of affected records.
     * @param fq The FilterQuery.
     */
    private void markSuccess(int rc, FilterQuery fq) {
        List<?> filterIndexes = fq.getIndexes();

        // Make sure we do not place index values that are greater,
        // otherwise we'll cause Java to throw an exception.
        int i = Math.min(rc, filterIndexes.size());

        for (int j = 0; j < i; j++) {
            int index = (Integer) filterIndexes.get(j);
            results[index] = 1;
        }
    }

    /**
     * Marks a filter as failed.
     *
     * @param error The error.
     * @param fq The FilterQuery.
     */
    private void markError(Exception error, FilterQuery fq) {
        List<?> filterIndexes = fq.getIndexes();

        // Every filter in the group gets the same exception object.
        for (int i = 0; i < filterIndexes.size(); i++) {
            int index = (Integer) filterIndexes.get(i);
            errors[index] = error;
        }
    }
}
