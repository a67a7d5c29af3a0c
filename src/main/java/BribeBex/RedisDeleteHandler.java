/*
 * Turns a delete on a Redis-backed table into Redis commands. For parent types 1 and 7 the key is
 * removed with DEL, for type 2 the hash fields matched by ValueIndex with HDEL, and for types 3, 4
 * and 5 the matched values with LREM, SREM or ZREM. Without matching criteria the whole key is
 * deleted. canDelete and isSupported limit conditions to key columns plus Value or ValueIndex.
 */
package BribeBex;

import java.util.ArrayList;

class RedisDeleteHandler extends RedisModificationHandler
{
  protected RedisDeleteHandler(QueryBuilder2 theStmt, QueryPlan thePlan, TableSchema schema)
    throws DriverException
  {
    super(theStmt, thePlan, schema);
  }

  @Override
  int getMode()
    throws DriverException
  {
    return 0;
  }

  @Override
  void buildCommands(int parentType, String parentPathValue, KeyTable keyTable, CompositeStatement statements)
    throws DriverException
  {
    statements.setMode(2);

    // Parent types outside 1 to 5 and 7 add no command.
    switch (parentType)
    {
    default:
      break;
    case 1:
    case 7:
      statements.addRecord(RedisCommand.CommandType.DEL, new String[] { parentPathValue });
      break;
    case 2:
      deleteHashFields(parentPathValue, statements);
      break;
    case 3:
    case 4:
    case 5:
      deleteMembers(parentPathValue, parentType, statements);
    }
  }

  @Override
  boolean canDelete(int parentType, SimpleKeyCondition simpleKey) throws DriverException
  {
    // For types 1 and 7 only key conditions are allowed; type 2 also allows ValueIndex, and types
    // 3 to 5 also allow Value; other types allow anything.
    boolean canDelete = true;
    switch (parentType)
    {
    case 1:
    case 7:
      if (!simpleKey.isKey)
      {
        canDelete = false;
      }
      break;
    case 2:
      if ((!simpleKey.isKey) && (!Settings.equalsIgnoreCase(simpleKey.columnName, "ValueIndex")))
      {
        canDelete = false;
      }
      break;
    case 3:
    case 4:
    case 5:
      if ((!simpleKey.isKey) && (!Settings.equalsIgnoreCase(simpleKey.columnName, "Value")))
      {
        canDelete = false;
      }
      break;
    default:
      break;
    }
    return canDelete;
  }

  @Override
  boolean isSupported(KeyCondition node)
    throws DriverException
  {
    // Walks condition lists and composite conditions recursively and accepts any other node type.
    if ((node instanceof SimpleKeyCondition))
    {
      SimpleKeyCondition key = (SimpleKeyCondition)node;

      if ((!key.isKey) && (!Settings.equalsIgnoreCase(key.columnName, "Value")) && (!Settings.equalsIgnoreCase(key.columnName, "ValueIndex")))
      {
        return false;
      }

    }
    else if ((node instanceof KeyConditionList))
    {
      KeyConditionList conditionList = (KeyConditionList)node;

      for (int i = 0; i < conditionList.conditions.size(); i++) {
        if (!isSupported((KeyCondition)conditionList.conditions.get(i)))
          return false;
      }
    }
    else if ((node instanceof CompositeKeyCondition))
    {
      CompositeKeyCondition comp = (CompositeKeyCondition)node;

      if (!isSupported(comp.left))
        return false;
      if (!isSupported(comp.right)) {
        return false;
      }
    }
    return true;
  }

  private void deleteMembers(String parentPathValue, int parentType, CompositeStatement statements) throws DriverException
  {
    ArrayList valueList = new ArrayList();
    // Collects the values compared with the value column from the inherited criteria.
    collectValues("value", criteria, valueList);

    if (valueList.size() > 0) {
      RedisCommand.CommandType cmdtype;
      if (parentType == 3)
        cmdtype = RedisCommand.CommandType.LREM;
      else if (parentType == 4)
        cmdtype = RedisCommand.CommandType.SREM;
      else if (parentType == 5) {
        cmdtype = RedisCommand.CommandType.ZREM;
      }
      else {
        throw ErrorFactory2.create(new MessageException.Builder().category(ErrorCategory.STMT).code(0).message("The operation is not supported for type '{0}'.", new Object[] { RedisTypeNames.nameOf(parentType) }).build());
      }

      for (int i = 0; i < valueList.size(); i++)
      {
        // LREM gets a count of 0, which in Redis removes every occurrence of the value; one
        // command is added for each value.
        statements.addRecord(cmdtype, parentType == 3 ? new String[] { parentPathValue, "0", (String)valueList.get(i) } : new String[] { parentPathValue, (String)valueList.get(i) });
      }
    } else {
      // With no value criteria, the whole key is deleted.
      statements.addRecord(RedisCommand.CommandType.DEL, new String[] { parentPathValue });
    }
  }

  private void deleteHashFields(String parentPathValue, CompositeStatement statements) throws DriverException {
    ArrayList valueList = new ArrayList();
    collectValues("valueIndex", criteria, valueList);
    if (valueList.size() > 0) {
      // One HDEL carries the key followed by all fields; for example two indexes give key, index
      // one, index two.
      String[] params = new String[valueList.size() + 1];
      params[0] = parentPathValue;
      for (int i = 0; i < valueList.size(); i++)
      {
        params[(i + 1)] = ((String)valueList.get(i));
      }
      statements.addRecord(RedisCommand.CommandType.HDEL, params);
    } else {
      statements.addRecord(RedisCommand.CommandType.DEL, new String[] { parentPathValue });
    }
  }
}
