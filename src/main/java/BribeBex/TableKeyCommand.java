/*
 * Turns a table write into one Redis HMSET. getWriteKeys checks that the table is known in the
 * catalog and collects, from the statement's key columns, the keys that contain the table's key
 * prefix; buildCommands then writes every non-key column with a non-empty value as a field/value
 * pair under the given key. There are no stages and no read keys, and every select and source is
 * accepted.
 */
package BribeBex;

import java.util.ArrayList;

class TableKeyCommand extends KeyCommandBase
{
  private TableStatement tableStatement;

  protected TableKeyCommand(QueryBuilder2 statement, QueryPlan plan, QueryOptions options)
    throws DriverException
  {
    super(statement, plan, options);
    this.tableStatement = statement.getTableStatement();
  }

  @Override
  int getStageCount()
    throws DriverException
  {
    return 0;
  }

  @Override
  boolean acceptSelect(SelectInfo isel)
    throws DriverException
  {
    return true;
  }

  @Override
  boolean acceptSource(int srcidx, SourceInfo t)
    throws DriverException
  {
    return true;
  }

  @Override
  void buildCommands(int curStage, String redisKey, ResultAssembler resAssembler, CompositeStatement cmds)
    throws DriverException
  {
    ArrayList recValues = new ArrayList();

    cmds.setMode(2);

    ColumnExpressionList expressions = this.tableStatement.getColumns();
    for (int k = 0; k < expressions.size(); ++k) {
      ColumnExpression col = (ColumnExpression)expressions.get(k);
      String colName = col.getName();

      // key columns are not written as hash fields
      if ((columnSchema.hasColumn(colName)) && (columnSchema.isKeyColumn(colName)))
        continue;
      String colVal = ExpressionEvaluator.evaluate(col, resAssembler);
      // Null or empty values are left out. Example: key "user:1", columns name="a" and age="" give
      // recValues [name, a], and the key inserted at index 0 makes the arguments user:1, name, a.
      if (!Settings.isNullOrEmpty(colVal)) {
        recValues.add(colName);
        recValues.add(colVal);
      }

    }

    recValues.add(0, redisKey);
    cmds.addRecord(RedisCommand.CommandType.HMSET, (String[])recValues.toArray(new String[recValues.size()]));
  }

  @Override
  ArrayList<String> getReadKeys(ResultAssembler res)
    throws DriverException
  {
    return null;
  }

  @Override
  ArrayList<String> getWriteKeys(ResultAssembler resAssembler)
    throws DriverException
  {
    ArrayList redisKeys = new ArrayList();
    String tableName = this.tableStatement.getTableName().toUpperCase();
    // A name missing from both maps fails here; when dynamicTables is null this test passes, but
    // keyPattern then stays null and the check below fails instead.
    if ((!catalog.tables.containsKey(tableName)) && (catalog.dynamicTables != null) && (!catalog.dynamicTables.containsKey(tableName)))
      throw ErrorFactory2.create(new MessageException.Builder().category(ErrorCategory.STMT).code(0).message("The table '{0}' isn't defined.", new Object[] { tableName }).build());
    String keyPattern = null;
    if (catalog.tables.containsKey(tableName))
      keyPattern = catalog.tables.get(tableName).keyPattern;
    else if ((catalog.dynamicTables != null) && (catalog.dynamicTables.containsKey(tableName))) {
      keyPattern = catalog.dynamicTables.get(tableName).keyPattern;
    }
    if (Settings.isNullOrEmpty(keyPattern))
      throw ErrorFactory2.create(new MessageException.Builder().category(ErrorCategory.STMT).code(0).message("The table '{0}' isn't defined.", new Object[] { tableName }).build());

    // The prefix is everything before the last '*', e.g. "user:*" gives "user:"; a pattern with no
    // '*' makes substring throw StringIndexOutOfBoundsException.
    String keyPrefix = keyPattern.substring(0, keyPattern.lastIndexOf("*"));

    ColumnExpressionList expressions = this.tableStatement.getColumns();
    for (int k = 0; k < expressions.size(); ++k) {
      String colName = ((ColumnExpression)expressions.get(k)).getName();
      if ((!columnSchema.hasColumn(colName)) || (!columnSchema.isKeyColumn(colName))) {
        continue;
      }
      String redisKey = ExpressionEvaluator.evaluate((ColumnExpression)expressions.get(k), resAssembler);
      if (Settings.isNullOrEmpty(redisKey))
        throw ErrorFactory2.create(new MessageException(ErrorCategory.STMT, "The Redis Key is unspecified."));

      // This tests contains, not startsWith: with prefix "user:", "x:user:1" is accepted too.
      if (!redisKey.contains(keyPrefix))
        throw ErrorFactory2.create(new MessageException.Builder().category(ErrorCategory.STMT).code(0).message("The\u00a0RedisKey\u00a0'{0}' does not match the pattern '{1}' for the table '{2}'.", new Object[] { redisKey, keyPattern, tableName }).build());

      redisKeys.add(redisKey);
    }

    // At least one key column must be in the statement.
    if (redisKeys.size() == 0) {
      throw ErrorFactory2.create(new MessageException(ErrorCategory.STMT, "The Redis Key is unspecified."));
    }
    return redisKeys;
  }
}
