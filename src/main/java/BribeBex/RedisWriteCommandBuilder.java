/*
 * Turns a write statement into Redis write commands. getWriteKeys uses the statement target as the
 * key, or, for target "keys", collects the values of rediskey arguments. For each key,
 * buildCommands reads the RedisType argument to pick a data type. It then appends SET, HMSET,
 * RPUSH, SADD, ZADD or JSON.SET records built from the value arguments. There are no read keys and
 * the batch size is 0, and every execution and predicate is accepted.
 */
package BribeBex;

import java.util.ArrayList;

// write command to redis
class RedisWriteCommandBuilder extends RedisStatementBuilder {
    /**
     * Captured from StatementContext when the builder is constructed, so that statement must be
     * current at that moment.
     */
    private WriteStatement stmt = StatementContext.currentStatement();

    protected RedisWriteCommandBuilder(QueryBuilder2 stmtBuilder, QueryPlan plan, TableRef tableRef) throws DriverException {
        super(stmtBuilder, plan, tableRef);
    }

    @Override
    int getBatchSize() throws DriverException {
        return 0;
    }

    @Override
    ArrayList<String> getReadKeys(ExecutionContext executionContext) throws DriverException {
        return null;
    }

    @Override
    ArrayList<String> getWriteKeys(ExecutionContext executionContext) throws DriverException {
        ArrayList<String> keys = new ArrayList<>();
        String target = stmt.getTarget();
        // "keys" is matched case-insensitively.
        if (Settings.equalsIgnoreCase(target, "keys")) {
            // collect the keys passed as rediskey arguments
            ArgumentList args = stmt.getArguments();
            for (int i = 0; i < args.size(); ++i) {
                SqlExpression arg = (SqlExpression) args.get(i);
                String argName = arg.getName();
                // Only arguments that are key columns of the table are considered.
                if (!tableInfo.hasColumn(argName) || !tableInfo.isKeyColumn(argName)) {
                    continue;
                }
                String key = null;
                key = RedisValues.evaluate(arg, executionContext);
                // The argument is evaluated first, and kept only when its value is non-empty and
                // its name is rediskey.
                if (Settings.isNullOrEmpty(key) || !Settings.equalsIgnoreCase(argName, "rediskey")) {
                    continue;
                }
                keys.add(key);
            }
            // Target "keys" with no usable rediskey argument is a statement error.
            if (keys.size() == 0) {
                throw ErrorFactory2.create(
                        new MessageException(ErrorCategory.STMT, 0, "The Redis Key is unspecified."));
            }
        } else {
            // Any other target is itself the single key.
            keys.add(target);
        }
        return keys;
    }

    // generate the command for this key
    @Override
    void buildCommands(int executionCount, String key, ExecutionContext executionContext, CompositeStatement commandBuilder) throws DriverException {
        // Codes map as 1 SET, 2 HMSET, 3 RPUSH, 4 SADD, 5 ZADD and 7 JSON.SET. Any other code,
        // such as 6, raises the "does not exist" error.
        int dataType = this.resolveDataType(key, executionContext);
        commandBuilder.setMode(2);
        if (dataType == 1) {
            this.addSetCommand(key, executionContext, commandBuilder);
        } else if (dataType == 2) {
            this.addHashSetCommand(key, executionContext, commandBuilder);
        } else if (dataType == 3) {
            this.addListPushCommand(key, executionContext, commandBuilder);
        } else if (dataType == 5) {
            this.addSortedSetCommand(key, executionContext, commandBuilder);
        } else if (dataType == 4) {
            this.addSetAddCommand(key, executionContext, commandBuilder);
        } else if (dataType == 7) {
            this.addJsonSetCommand(key, executionContext, commandBuilder);
        } else {
            throw ErrorFactory2.create(
                    new MessageException.Builder().category(ErrorCategory.STMT).code(0)
                            .message("The Key '{0}' does not exist.", new Object[] { key }).build());
        }
    }

    @Override
    boolean acceptsExecution(int executionCount, DependencyInfo dependencyInfo) throws DriverException {
        return true;
    }

    @Override
    boolean acceptsPredicate(PredicateBridge bridge) throws DriverException {
        return true;
    }

    /**
     * One SET record per value argument that is a ColumnReference, in argument order.
     */
    private void addSetCommand(String key, ExecutionContext executionContext, CompositeStatement commandBuilder) throws DriverException {
        ArgumentList kvpairs = stmt.getArguments();
        for (int i = 0; i < kvpairs.size(); ++i) {
            SqlExpression param = (SqlExpression) kvpairs.get(i);
            if (param instanceof ColumnReference) {
                ColumnReference variable = (ColumnReference) param;
                if (Settings.equalsIgnoreCase(variable.getName(), "value")) {
                    String value = RedisValues.evaluate(variable, executionContext);
                    commandBuilder.addRecord(RedisCommand.CommandType.SET, new String[] { key, value });
                }
            }
        }
    }

    /**
     * Later ValueIndex or value arguments override earlier ones. Both must be non-empty, or the
     * statement fails, so at most one HMSET field is written per key.
     */
    private void addHashSetCommand(String key, ExecutionContext executionContext, CompositeStatement commandBuilder) throws DriverException {
        String index = null;
        String value = null;
        ArgumentList kvpairs = stmt.getArguments();
        for (int i = 0; i < kvpairs.size(); ++i) {
            String variableName = ((SqlExpression) kvpairs.get(i)).getName();
            if (Settings.equalsIgnoreCase(variableName, "ValueIndex")) {
                index = RedisValues.evaluate((SqlExpression) kvpairs.get(i), executionContext);
            } else if (Settings.equalsIgnoreCase(variableName, "value")) {
                value = RedisValues.evaluate((SqlExpression) kvpairs.get(i), executionContext);
            }
        }
        if (Settings.isNullOrEmpty(index) || Settings.isNullOrEmpty(value)) {
            throw ErrorFactory2.create(
                    new MessageException.Builder().category(ErrorCategory.STMT).code(0)
                            .message("The index and value should be specified for '{0}'.", new Object[] { key }).build());
        }
        commandBuilder.addRecord(RedisCommand.CommandType.HMSET, new String[] { key, index, value });
    }

    /**
     * One RPUSH per value argument, so the list grows in argument order; with no value argument,
     * nothing is added and no error is raised.
     */
    private void addListPushCommand(String key, ExecutionContext executionContext, CompositeStatement commandBuilder) throws DriverException {
        ArgumentList kvpairs = stmt.getArguments();
        for (int i = 0; i < kvpairs.size(); ++i) {
            if (Settings.equalsIgnoreCase(((SqlExpression) kvpairs.get(i)).getName(), "value")) {
                String value = RedisValues.evaluate((SqlExpression) kvpairs.get(i), executionContext);
                commandBuilder.addRecord(RedisCommand.CommandType.RPUSH, new String[] { key, value });
            }
        }
    }

    /**
     * One SADD per value argument, in argument order.
     */
    private void addSetAddCommand(String key, ExecutionContext executionContext, CompositeStatement commandBuilder) throws DriverException {
        ArgumentList kvpairs = stmt.getArguments();
        for (int i = 0; i < kvpairs.size(); ++i) {
            if (Settings.equalsIgnoreCase(((SqlExpression) kvpairs.get(i)).getName(), "value")) {
                String value = RedisValues.evaluate((SqlExpression) kvpairs.get(i), executionContext);
                commandBuilder.addRecord(RedisCommand.CommandType.SADD, new String[] { key, value });
            }
        }
    }

    /**
     * Later ValueScore or value arguments override earlier ones.
     */
    private void addSortedSetCommand(String key, ExecutionContext executionContext, CompositeStatement commandBuilder) throws DriverException {
        String score = null;
        String value = null;
        ArgumentList kvpairs = stmt.getArguments();
        for (int i = 0; i < kvpairs.size(); ++i) {
            String variableName = ((SqlExpression) kvpairs.get(i)).getName();
            if (Settings.equalsIgnoreCase("ValueScore", variableName)) {
                score = RedisValues.evaluate((SqlExpression) kvpairs.get(i), executionContext);
            } else if (Settings.equalsIgnoreCase("value", variableName)) {
                value = RedisValues.evaluate((SqlExpression) kvpairs.get(i), executionContext);
            }
        }
        // Unlike the hash case, a missing score or value silently adds no command.
        if (!(Settings.isNullOrEmpty(score) || Settings.isNullOrEmpty(value))) {
            commandBuilder.addRecord(RedisCommand.CommandType.ZADD, new String[] { key, score, value });
        }
    }

    private void addJsonSetCommand(String key, ExecutionContext executionContext, CompositeStatement commandBuilder) throws DriverException {
        ArgumentList kvpairs = stmt.getArguments();
        for (int i = 0; i < kvpairs.size(); ++i) {
            SqlExpression param = (SqlExpression) kvpairs.get(i);
            if (param instanceof ColumnReference) {
                ColumnReference variable = (ColumnReference) param;
                if (Settings.equalsIgnoreCase(variable.getName(), "value")) {
                    String value = RedisValues.evaluate(param, executionContext);
                    // The path "$" makes the value replace the whole JSON document at the key.
                    commandBuilder.addRecord(RedisCommand.CommandType.JSON_SET, new String[]{ key, "$", value });
                }
            }
        }
    }

    /**
     * Uses the first RedisType argument and converts it with RedisValues.toDataType. A missing or
     * empty type is a statement error naming the key.
     */
    private int resolveDataType(String key, ExecutionContext executionContext) throws DriverException {
        String value = null;
        ArgumentList kvpairs = stmt.getArguments();
        for (int i = 0; i < kvpairs.size(); ++i) {
            SqlExpression param = (SqlExpression) kvpairs.get(i);
            String variableName = param.getName();
            if (!Settings.equalsIgnoreCase(variableName, "RedisType")) {
                continue;
            }
            value = RedisValues.evaluate((SqlExpression) kvpairs.get(i), executionContext);
            break;
        }
        if (Settings.isNullOrEmpty(value)) {
            throw ErrorFactory2.create(
                    new MessageException.Builder().category(ErrorCategory.STMT).code(0)
                            .message("The Key '{0}' must specify the data type.", new Object[] { key }).build());
        }
        return RedisValues.toDataType(value);
    }
}
