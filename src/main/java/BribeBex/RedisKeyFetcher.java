/*
 * Maps a key's numeric type to the Redis read commands added to a composite statement, and tells
 * the planner which filters an index can serve. String, set, sorted set and JSON keys are read
 * whole. Hashes and lists use the collected ValueIndex values to read only selected fields or
 * positions, and read everything when there are none.
 */
package BribeBex;

import java.util.ArrayList;

/**
 * Builds the Redis commands that fetch a key by its type.
 */
class RedisKeyFetcher extends KeyFetcherBase {
    /**
     * Taken from the query at construction and used only by getLength.
     */
    private TableSchema keyspace;

    protected RedisKeyFetcher(QueryBuilder2 queryStatement, QueryPlan plan, RedisConnection2 connection) throws DriverException{
        super(queryStatement,plan,connection);
        keyspace = queryStatement.getKeyspace();
    }


    /**
     * Fetch the Redis key by the filters (columns)
     */
    @Override
    void fetchByType(int keyType, String keyName, FilterControl filterControl, CompositeStatement cmds) throws DriverException {

        // The mode is set before the type branches, so it is already set even when an unknown type
        // throws.
        cmds.setMode(1);

        if (keyType == 1) {
            //string
            fetchString(keyName, cmds);

        } else if (keyType == 2) {
            //hash
            fetchHash(keyName, cmds);

        } else if (keyType == 3) {
            //list
            fetchList(keyName, cmds);

        } else if (keyType == 5) {
            //sorted set
            fetchSortedSet(keyName, cmds);

        } else if (keyType == 4) {
            //set 
            fetchSet(keyName, cmds);

        } else if (keyType ==7) {
			
            fetchJson(keyName, cmds);
        }
        else {
            // Type codes outside 1 to 5 and 7, such as 6, are reported as a missing key.
            throw ErrorFactory2.create(new MessageException.Builder()
                    .category(ErrorCategory.STMT)
                    .code(0)
                    .message("The Key '{0}' does not exist.", keyName).build());
        }
    }

    @Override
    int getLength() throws DriverException {
        return keyspace.getColumnSize();
    }

    /**
     * Determine if an index can be used to fetch the specified column.
     */
    @Override
    boolean canUseIndex(int keyType, FilterField field) throws DriverException {
        // IN filters can use the index for any key type.
        if (field.operator == Comparison.IN) {
            return true;
        }
		
		// A LIKE filter on the key name can also use the index for any type.
		if(field.isKeyName && field.operator == Comparison.LIKE) { return true; }
		
        //non simple field
        boolean useIndex = true;

        switch (keyType) {
            case 1: // string
            case 4: // set
            case 5: // zset
			case 7: //json
                // Key name
                if (field.isKeyName) {
                    // For these whole-value types only the key name can be matched, and only with
                    // EQUAL, since IN was already accepted above.
                    return field.operator == Comparison.EQUAL || field.operator == Comparison.IN;
                }
                useIndex = false;
                break;

            case 2: // hash
            case 3: // list
                //index
                // Value Index, Field-Name
                useIndex = field.operator == Comparison.IN || field.operator == Comparison.EQUAL;
                //column value
                useIndex = useIndex && (field.isKeyName || Settings.equalsIgnoreCase(field.columnName, "ValueIndex"));
                break;

        }

        // Types with no case here keep the initial true.
        return useIndex;
    }

    /**
     * Determine if the fetcher can determine the index by itself.
     */
    @Override
    boolean isSupported(KeyNameColumn keyNameColumn) throws DriverException {
        return true;
    }

    private void fetchString(String keyName, CompositeStatement cmds) throws DriverException {
        cmds.addRecord(RedisCommand.CommandType.GET, new String[]{keyName});
        return;
    }

    private void fetchHash(String keyName, CompositeStatement cmds) throws DriverException {
        ArrayList<String> indexes = new ArrayList<String>();
        // For a hash the collected values are field names placed after the key, so key h with a
        // and b gives HMGET h a b.
        super.collectValues("valueindex", filters, indexes);

        if (indexes.size() > 0) {
            String[] args = new String[indexes.size() + 1];
            args[0] = keyName;
            for (int i = 0; i < indexes.size(); i++) {
                args[i + 1] = indexes.get(i);
            }
            cmds.addRecord(RedisCommand.CommandType.HMGET, args);

        } else {
            //need convert to (field,value) array.
            cmds.addRecord(RedisCommand.CommandType.HGETALL, new String[]{keyName});

        }
        return;
    }


    private void fetchList(String keyName, CompositeStatement cmds) throws DriverException {
        ArrayList<String> indexes = new ArrayList<String>();
        super.collectValues("valueindex", filters, indexes);

        if (indexes.size() > 0) {
            for (int i = 0; i < indexes.size(); i++) {
                // Filter indexes count from 1 and Redis counts from 0, so ValueIndex 1 becomes
                // LINDEX key 0; a non-numeric value maps to 0, becomes -1 and fails.
                int redisIndex = (Settings.toIntOr(indexes.get(i), 0) - 1);
                if (redisIndex < 0) {
                    throw ErrorFactory2.create(new MessageException.Builder()
                            .category(ErrorCategory.STMT)
                            .code(0)
                            .message("The index '{0}' is invalid.", indexes.get(i)).build());
                }
                cmds.addRecord(RedisCommand.CommandType.LINDEX, new String[]{keyName, redisIndex + ""});
            }
        } else {

            // The range 0 to -1 spans the whole list in Redis.
            cmds.addRecord(RedisCommand.CommandType.LRANGE, new String[]{keyName, "0", "-1"});
        }
        return;
    }

    private void fetchSet(String keyName, CompositeStatement cmds) throws DriverException {
        cmds.addRecord(RedisCommand.CommandType.SMEMBERS, new String[]{keyName});
        return;
    }

    private void fetchSortedSet(String keyName, CompositeStatement cmds) throws DriverException {
        // ZRANGE 0 -1 WITHSCORES returns every member with its score, in ascending score order.
        cmds.addRecord(RedisCommand.CommandType.ZRANGE, new String[]{keyName, "0", "-1", "WITHSCORES"});
        return;
    }
    private void fetchJson(String keyName, CompositeStatement cmds) {
        cmds.addRecord(RedisCommand.CommandType.JSON_GET, new String[]{keyName});
        return;
    }


}
