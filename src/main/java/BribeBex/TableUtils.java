/*
 * Static helpers for a table-copy job over a DatabaseConnection. They map source column metadata
 * onto destination types, generate and run create, truncate, rename, copy and merge statements,
 * match columns and keys, and manage autocommit around the load. Each statement helper wraps its
 * SQL in ExecuteProperties, prepares it, runs it through executeQuery and closes the result set
 * before the statement. isPrimaryKey, driven by JobSettings.keyMode and keyColumns, decides which
 * columns mergeInto treats as keys. The transaction helpers work as a set: beginTransaction sets
 * the autocommit mode that commitTransaction and rollbackTransaction later read to decide whether
 * to act.
 */
package BribeBex;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableUtils
{
    /**
     * With caseSensitive, two nulls are equal and a null never equals a non-null; otherwise the
     * comparison is left to Settings.equalsIgnoreCase.
     */
    public static boolean isEqualString(String str1, String str2, boolean caseSensitive)
    {
        if (caseSensitive)
            return (str1 == null) ? str2 == null : str1.equals(str2);
        else
            return Settings.equalsIgnoreCase(str1, str2);
    }

    /**
     * Builds a destination-ready copy of each column. Names come from the base column and table
     * names, the type is resolved through the connection, and DECIMAL columns out of the target's
     * range are recast as FLOAT, DOUBLE or VARCHAR. The result has the same length and order as
     * the input.
     */
    public static ResultColumn[] mapColumnMetadata(ResultColumn[] columns, DatabaseConnection connection) throws Exception
    {
        ResultColumn[] retColumns = new ResultColumn[columns.length];
        for (int index = 0; index < columns.length; index++)
        {
            ResultColumn column = columns[index];

            // Base names are used when present, and both names pass through normalizeIdentifier.
            String realColumnName = connection.normalizeIdentifier(column.getBaseColumnName() == null ? column.getColumnName() : column.getBaseColumnName());
            String realTableName = connection.normalizeIdentifier(column.getBaseTableName() == null ? column.getTableName() : column.getBaseTableName());

            int dynamicColType = -1;
            String dataType = null;
            // IsSpecifiedColumnDataType keeps the declared type and skips both the timestamp
            // mapping and the RealDbExtendDataType override below.
            if (Settings.toBoolean(column.getProperty("IsSpecifiedColumnDataType"), false))
                dataType = DatabaseConnection.getTypeName(column.getDataType());
            else {
                try {
                    // A TIMESTAMP not flagged IsLocalDateTime resolves as TIMESTAMP_TZ. Otherwise
                    // RealDbExtendDataType, when set to anything but -1, replaces the declared
                    // type code.
                    if (column.getDataType() == Types.TIMESTAMP && !Settings.toBoolean(column.getProperty("IsLocalDateTime"), false))
                        dataType = "TIMESTAMP_TZ";
                    else {
                        dynamicColType = Settings.toInt(column.getProperty("RealDbExtendDataType"), -1);
                        if (dynamicColType == -1)
                            dataType = DatabaseConnection.getTypeName(column.getDataType());
                        else
                            dataType = DatabaseConnection.getTypeName(dynamicColType);
                    }
                }
                catch (DriverException ex) {
                    // Repeats the override-or-declared lookup outside the try, so a
                    // DriverException raised here reaches the caller.
                    dynamicColType = Settings.toInt(column.getProperty("RealDbExtendDataType"), -1);

                    if (dynamicColType == -1)
                        dataType = DatabaseConnection.getTypeName(column.getDataType());
                    else
                        dataType = DatabaseConnection.getTypeName(dynamicColType);
                }
            }
            // The source IsUnsigned flag feeds type resolution; the output property is recomputed
            // from the resolved type code below.
            boolean isUnsigned = Settings.toBoolean(column.getProperty("IsUnsigned"), false);
            TypeInfo typeInfo = connection.resolveType(dataType, column.getLength(), column.getPrecision(), column.getScale(), isUnsigned);

            // Index 1 holds the length or precision, or MAX, and index 2 holds the scale, which
            // may be empty.
            String dbtype[] = DatabaseConnection.getTypeParameters(typeInfo, column.getLength(), column.getPrecision(), column.getScale());

            int columnLength = -1;
            int columnScale = -1;
            int columnPrecision = -1;
            // MAX leaves length, precision and scale at -1; otherwise length and precision both
            // take the value at index 1.
            if (!Settings.equalsIgnoreCase("MAX", dbtype[1]))
            {
                columnLength = Settings.toInt(dbtype[1], -1);
                columnPrecision = Settings.toInt(dbtype[1], -1);
                columnScale = Settings.isNullOrEmpty(dbtype[2]) ? -1 : Settings.toInt(dbtype[2], -1);
            }

            // numeric columns that do not fit the target type are cast to a wider type
            if (typeInfo.typeCode == Types.DECIMAL)
            {
                Settings.toInt(typeInfo.maxScale, 38);
                // Falls back to 38 digits when the type states no maximum precision.
                int maxPrecision = Settings.toInt(typeInfo.maxPrecision, 38);
                String castType =null;
                // An unknown or non-positive precision becomes VARCHAR(129).
                if (column.getPrecision() <= 0)
                {
                    castType = "VARCHAR";
                    columnLength = 129;
                }
                else if (column.getPrecision() >= column.getScale())
                {
                    // For example, precision 40 with maxPrecision 38 gives VARCHAR(42).
                    if (column.getPrecision() > maxPrecision)
                    {
                        castType = "VARCHAR";
                        columnLength = Math.abs(column.getPrecision()) + 2;
                    }
                }
                else if (column.getPrecision() < column.getScale())
                {
                    if (column.getPrecision() < 7)
                        castType = "FLOAT";
                    else if (column.getPrecision() < 15)
                        castType = "DOUBLE";
                    else
                    {
                        castType = "VARCHAR";
                        columnLength = Math.abs(column.getScale()) + 2;
                    }
                }

                // A column within range keeps its DECIMAL mapping. A cast type is resolved again,
                // and its length, precision and scale replace the ones computed above.
                if (castType != null)
                {
                    typeInfo = connection.resolveType(castType, columnLength, column.getPrecision(), column.getScale(), isUnsigned);
                    dbtype = DatabaseConnection.getTypeParameters(typeInfo, columnLength, column.getPrecision(), column.getScale());

                    if (Settings.equalsIgnoreCase("MAX", dbtype[1]))
                    {
                        columnLength = -1;
                        columnScale = -1;
                        columnPrecision = -1;
                    }
                    else
                    {
                        columnLength = Settings.toInt(dbtype[1], -1);
                        columnPrecision = Settings.toInt(dbtype[1], -1);
                        columnScale = Settings.isNullOrEmpty(dbtype[2]) ? -1 : Settings.toInt(dbtype[2], -1);
                    }
                }
            }

            // Alternating property names and values handed to the new column.
            List extraProperties = new ArrayList();
            extraProperties.add("SystemDataType");
            extraProperties.add(typeInfo.typeName);

            extraProperties.add("IsUnsigned");
            extraProperties.add(DatabaseConnection.isUnsigned(typeInfo.typeCode) + "");

            // Marks timestamp targets as local date-times, so a column fed back through this
            // method is not turned into TIMESTAMP_TZ.
            if (typeInfo.typeCode == Types.TIMESTAMP)
            {
                extraProperties.add("IsLocalDateTime");
                extraProperties.add("true");
            }

            // Type, length, precision, scale, table and column names and properties come from the
            // mapping above; the other arguments are passed straight from the source column.
            retColumns[index] = new ResultColumn(
                column.getCatalogName(),
                column.getSchemaName(),
                column.getColumnLabel(),
                realTableName,
                realColumnName,

                typeInfo.getDataType(),
                column.getTypeName(),
                columnLength,
                columnPrecision,
                columnScale,

                column.getNullable(),
                column.isAutoIncrement(),
                column.isCaseSensitive(),
                column.isSearchable(),
                column.isUnique(),

                column.isPrimaryKey(),
                column.isReadOnly(),
                column.isWritable(),
                column.getDefaultValue(),
                extraProperties);
        }
        return retColumns;
    }

    /**
     * Null gives an empty string. Date values, including Timestamp, go through a new
     * SimpleDateFormat built from format, and anything else through toString.
     */
    public static String formatValue(Object value, String format)
    {
        if (value == null)
            return "";

        if (value instanceof Date || value instanceof Timestamp)
        {
            SimpleDateFormat fmt = new SimpleDateFormat(format);
            return fmt.format(value);
        }
        else
            return value.toString();
    }

    /**
     * Returns the position of the first column whose base column name matches columnName, or -1.
     * The plain column name is compared only when the base name is null.
     */
    public static int indexOfColumn(ResultColumn[] columns, String columnName, boolean caseSensitive)
    {
        int index = 0;
        for(ResultColumn column: columns)
        {
            if (column.getBaseColumnName() != null)
            {
                if (TableUtils.isEqualString(columnName, column.getBaseColumnName(), caseSensitive))
                    return index;
            }
            else
            {
                if (TableUtils.isEqualString(columnName, column.getColumnName(), caseSensitive))
                    return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Creates the table with every column nullable, generating the SQL with the Sqlite builder.
     */
    public static void createTable(DatabaseConnection connection, ColumnDefinition table, ResultColumn[] columns, String comment, String ifNotExists, JobSettings job) throws Exception
    {
        SqlList<ColumnBuilder> columnBuilders = new SqlList<>();
        for (int index = 0; index < columns.length; index++)
        {
            ColumnBuilder builder = ColumnBuilders.fromColumn(columns[index]);
            builder.nullable = true;

            // resumeType 1 removes every primary key from the definition.
            if (job.resumeType == 1)
                builder.primaryKey = false;

            columnBuilders.add(builder);
        }

        CreateTableCommand statement = new CreateTableCommand(null);
        statement.setTable(table);
        statement.setComment(comment);
        statement.setIfNotExists(ifNotExists);
        statement.setColumns(columnBuilders);

        SqlBuilder queryBuilder = SqlBuilder.forType("Sqlite");

        ExecuteProperties query = new ExecuteProperties(QueryBuilder2.build(queryBuilder.generate(statement)), 1);

        QueryStatement result = null;
        ResultSetObject rso = null;
        try
        {
            result = connection.prepareStatement(query);
            rso = connection.executeQuery(result, new QueryParameters(), 0);
        }
        finally
        {
            // Close failures are swallowed, so an exception thrown in this finally block cannot
            // replace an error from prepare or execute.
            if (rso != null)
            {
                try
                {
                    rso.close();
                }
                catch (Exception ex) {}
            }

            if (result != null)
            {
                try
                {
                    result.close();
                }
                catch (Exception ex) {}
            }
        }
    }

    /**
     * Reports true only when getColumns returns at least one column. Any exception from it,
     * including a connection failure, reports false.
     */
    public static boolean tableExists(DatabaseConnection dataAccess,ColumnDefinition table) throws Exception
    {
        try
        {
            ResultColumn[] columns =
                dataAccess.getColumns(table.getCatalog(),
                                             table.getSchema(),
                                             table.getName(),
                                             null);

            return columns != null && columns.length > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Builds SQL from a CreateTableStatement for the table with the default builder and runs it,
     * closing quietly as createTable does.
     */
    public static void dropTable(DatabaseConnection dataAccess,TableRef table) throws Exception
    {
        CreateTableStatement statement = new CreateTableStatement(null);
        statement.setTable(table);

        SqlBuilder queryBuilder = SqlBuilder.createDefault();
        queryBuilder.add(statement);

        ExecuteProperties query = new ExecuteProperties(QueryBuilder2.build(queryBuilder.toSql()), 1);

        QueryStatement result = null;
        ResultSetObject rso = null;
        try
        {
            result = dataAccess.prepareStatement(query);
            rso = dataAccess.executeQuery(result, new QueryParameters(), 0);
        }
        finally
        {
            if (rso != null)
            {
                try
                {
                    rso.close();
                }
                catch (Exception ex)
                {
                }
            }

            if (result != null)
            {
                try
                {
                    result.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    /**
     * The target name loses its schema when it has none, or when the schema equals the connection
     * user name ignoring case. With user app, app.orders_new becomes plain orders_new in RENAME
     * TO; any other schema stays in the name.
     */
    public static void renameTable(DatabaseConnection connection, ColumnDefinition table, ColumnDefinition newName) throws Exception
    {
        ColumnDefinition currentName = null;
        String userName = connection.getUserName();
        if (newName.getSchema() == null || Settings.equalsIgnoreCase(userName, newName.getSchema()))
            currentName = ColumnDefinition.named(newName.getName()).build();
        else
            currentName = newName;


        AlterTableStatement renamer = new AlterTableStatement(null);
        renamer.setAction(new RenameToAction(currentName));
        renamer.setTable(table);


        SqlBuilder queryBuilder = SqlBuilder.createDefault();
        queryBuilder.add(renamer);

        ExecuteProperties query = new ExecuteProperties(QueryBuilder2.build(queryBuilder.toSql()), 1);

        QueryStatement result = null;
        ResultSetObject rso = null;
        try
        {
            result = connection.prepareStatement(query);
            rso = connection.executeQuery(result,new QueryParameters(),0);
        } finally {
            if (rso != null)
                rso.close();

            if (result != null)
                result.close();
        }
    }

    public static void truncateTable(DatabaseConnection connection,ColumnDefinition table) throws Exception
    {
        TruncateTableStatement truncater = new TruncateTableStatement(null);
        truncater.setTable(table);


        SqlBuilder queryBuilder = SqlBuilder.createDefault();
        queryBuilder.add(truncater);

        ExecuteProperties query = new ExecuteProperties(QueryBuilder2.build(queryBuilder.toSql()), 1);

        QueryStatement result = null;
        ResultSetObject rso = null;
        try
        {
            result = connection.prepareStatement(query);
            rso = connection.executeQuery(result, new QueryParameters(), 0);
        }
        finally
        {
            if (rso != null)
            {
                try
                {
                    rso.close();
                }
                catch (Exception ex) {}
            }

            if (result != null)
            {
                try
                {
                    result.close();
                }
                catch (Exception ex) {}
            }

        }
    }

    /**
     * Reads the source columns from live metadata and issues INSERT INTO newTable (cols) SELECT
     * cols FROM table with the same name list on both sides. The new table must therefore have
     * every source column name.
     */
    public static void copyRows(DatabaseConnection connection, ColumnDefinition table, ColumnDefinition newTable) throws Exception
    {
        ResultColumn[] columns = connection.getColumns(table.getCatalog(), table.getSchema(), table.getName(), null);
        SqlList<ColumnReference> columnRefs = new SqlList<ColumnReference>();

        for (int i = 0; i < columns.length; i++)
        {
            ResultColumn col = columns[i];
            columnRefs.add(new ColumnReference(col.getColumnName()));
        }

        SelectStatement sourceTable = new SelectStatement(null);
        sourceTable.setColumns(columnRefs);
        sourceTable.setTable(table);

        InsertStatement merger = new InsertStatement(null);
        merger.setTable(newTable);
        merger.setColumns(columnRefs);
        merger.setSelect(sourceTable);

        SqlBuilder queryBuilder = SqlBuilder.createDefault();
        queryBuilder.add(merger);

        ExecuteProperties query = new ExecuteProperties(QueryBuilder2.build(queryBuilder.toSql()), 1);

        QueryStatement result = null;
        ResultSetObject rso = null;
        try
        {
            result = connection.prepareStatement(query);
            rso = connection.executeQuery(result,new QueryParameters(),0);
        }
        finally
        {
            if (rso != null)
            {
                try
                {
                    rso.close();
                }
                catch (Exception ex)
                {
                }
            }

            if (result != null)
            {
                try
                {
                    result.close();
                }
                catch (Exception ex)
                {
                }
            }

        }
    }

    /**
     * Builds a MERGE statement as text: it matches on key columns, updates the rest and inserts
     * unmatched rows. With key id and column name, it matches ON (D.id=S.id), sets D.name=S.name
     * when matched and inserts (id, name) from S.id, S.name. All names are quoted by the
     * connection.
     */
    public static void mergeInto(DatabaseConnection connection, ColumnDefinition table, ResultColumn[] columns, ColumnDefinition newTable,JobSettings job) throws Exception
    {
        String sourceTableName = connection.getQualifiedName(table);
        String sourceAlias    = "S";
        String destinationTableName = connection.getQualifiedName(newTable);
        String destinationAlias = "D";

        StringBuilder keyPhrase = new StringBuilder();
        StringBuilder nonkeyPhrase = new StringBuilder();
        StringBuilder operationsPhrase = new StringBuilder();
        StringBuilder insertColumns = new StringBuilder();
        StringBuilder insertValues = new StringBuilder();

        for (ResultColumn column : columns)
        {
            String columnName = connection.quoteIdentifier(column.getColumnName());

            boolean isKey = false;

            // Non-key columns go to the update list and to the fallback match phrase; every column
            // goes to the insert lists.
            if(!(isKey = TableUtils.isPrimaryKey(column,job)))
            {
                if (operationsPhrase.length() > 0)
                    operationsPhrase.append(", ");

                operationsPhrase.append(destinationAlias).
                                 append(".").
                                 append(columnName);
                operationsPhrase.append("=");
                operationsPhrase.append(sourceAlias).
                                 append(".").
                                 append(columnName);
            }

            if (isKey)
            {
                if (keyPhrase.length() > 0)
                    keyPhrase.append(" AND ");

                keyPhrase.append(destinationAlias).
                          append(".").
                          append(columnName);
                keyPhrase.append("=");
                keyPhrase.append(sourceAlias).
                          append(".").
                          append(columnName);
            }
            else
            {
                if (nonkeyPhrase.length() > 0)
                    nonkeyPhrase.append(" AND ");

                nonkeyPhrase.append(destinationAlias).
                             append(".").
                             append(columnName);
                nonkeyPhrase.append("=");
                nonkeyPhrase.append(sourceAlias).
                             append(".").
                             append(columnName);
            }

            if (insertColumns.length() > 0)
                insertColumns.append(", ");

            insertColumns.append(columnName);

            if (insertValues.length() > 0)
                insertValues.append(", ");

            insertValues.append(sourceAlias).
                         append(".").
                         append(columnName);
        }

        // With explicit key columns, the match phrase is rebuilt in the order of job.keyColumns
        // and includes names that are absent from columns.
        if (job.keyMode == 1 && job.keyColumns != null)
        {

            keyPhrase = new StringBuilder();

            for (String keyColumn: job.keyColumns)
            {
                String keyColumnName = connection.quoteIdentifier(keyColumn);

                if (keyPhrase.length() > 0)
                    keyPhrase.append(" AND ");

                keyPhrase.append(destinationAlias).
                         append(".").
                         append(keyColumnName);
                keyPhrase.append("=");
                keyPhrase.append(sourceAlias).
                         append(".").
                         append(keyColumnName);
            }
        }

        // Without key columns, every non-key column is compared in ON. Without non-key columns,
        // the WHEN MATCHED clause is left out.
        StringBuilder cmd = new StringBuilder();
        cmd.append("MERGE INTO ").
            append(destinationTableName).
            append(" AS ").
            append(destinationAlias).
            append(" USING ").
            append(" ").
            append(sourceTableName).
            append(" AS ").
            append(sourceAlias).
            append(" ON (").
            append(keyPhrase.length()> 0 ? keyPhrase : nonkeyPhrase).
            append(")").
            append(operationsPhrase.length() > 0 ? " WHEN MATCHED THEN UPDATE SET " + operationsPhrase : "").
            append(" WHEN NOT MATCHED THEN").
            append(" INSERT (").
            append(insertColumns).
            append(")").
            append(" VALUES (").
            append(insertValues).
            append(");");

        ExecuteProperties query = new ExecuteProperties(QueryBuilder2.build(cmd.toString()), 1);

        QueryStatement result = null;
        ResultSetObject rso = null;
        try
        {
            result = connection.prepareStatement(query);
            rso = connection.executeQuery(result, new QueryParameters(), 0);
        }
        finally
        {
            if (rso != null)
            {
                try
                {
                    rso.close();
                }
                catch (Exception ex)
                {
                }
            }

            if (result != null)
            {
                try
                {
                    result.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    /**
     * map holds indexes into columns in output order, and -1 drops a slot: map [2, -1, 0] gives
     * columns 2 and 0.
     */
    public static ResultColumn[] selectColumns(ResultColumn[] columns,Integer[] map)
    {
        List<ResultColumn> newColumns = new ArrayList<>();
        for(int index = 0;index < map.length;index++)
        {
            if (map[index]  == -1)
                continue;
            newColumns.add(columns[map[index]]);
        }
        return newColumns.toArray(new ResultColumn[newColumns.size()]);
    }

    /**
     * Widens integer types one step: TINYINT and 994 become SMALLINT, SMALLINT and 1005 become
     * INTEGER, and INTEGER, 1004 and 995 become BIGINT. Other codes pass through unchanged.
     */
    public static int mapJdbcType(int jdbcType)
    {
        switch (jdbcType)
        {
            case 994:
            case Types.TINYINT:
                return Types.SMALLINT;
            case 995:
                return Types.BIGINT;
            case 1004:
            case Types.INTEGER:
                return Types.BIGINT;
            case 1005:
            case Types.SMALLINT:
                return Types.INTEGER;
            default:
                return jdbcType;
        }
    }

    /**
     * keyMode 1 ignores the column's own flag and matches its name against job.keyColumns ignoring
     * case; it gives false when that list is null.
     */
    public static boolean isPrimaryKey(ResultColumn column,JobSettings job)
    {
        if (job.keyMode == 1)
        {
            String columnName = column.getColumnName();

            if (job.keyColumns != null)
            {
                for(String pkname:job.keyColumns)
                {
                    if (Settings.equalsIgnoreCase(columnName, pkname))
                        return true;
                }
            }
            return false;
        }
        else
            return column.isPrimaryKey();
    }

    /**
     * Without transaction support, only logs. Autocommit is turned off when there is no DDL, or
     * when the dialect supports DDL transactions. With DDL on a dialect that does not, pending
     * work is committed, autocommit is turned on and the log says the transaction was skipped.
     */
    public static void beginTransaction(DatabaseConnection connection, boolean isDestinationContainsDDL, boolean isDestinationSupportsTransactions,EventLogger log)throws Exception
    {
        if (!isDestinationSupportsTransactions)
        {
            if (log != null)
                log.log(5, AppNames.DEFAULT.withName(connection.getConnectionName()).withTag("[Temporary Table Mode]"), "Skin verify.");
            return;
        }

        boolean commited = false;
        if (isDestinationContainsDDL)
        {
            if (connection.getDialect().supportsDdlTransaction)
            {
                if (connection.getAutoCommit())
                    connection.setAutoCommit(false);
            }
            else
            {
                if (!connection.getAutoCommit())
                {
                    connection.commit();
                    connection.setAutoCommit(true);
                }
                commited = true;
            }
        }
        else
        {
            if (connection.getAutoCommit())
                connection.setAutoCommit(false);
        }

        if (log != null)
            log.log(5,
                    AppNames.DEFAULT.withName(connection.getConnectionName()).withTag("[Table ContainsDDL]"),
                              commited ? "Commit and skip begin transaction." : "Verify and begin transaction.");
    }

    /**
     * Mirrors beginTransaction: in the transactional cases it commits when autocommit is off. In
     * the DDL case without DDL transactions, it commits only when autocommit is on and logs the
     * commit as skipped.
     */
    public static void commitTransaction(DatabaseConnection connection, boolean isDestinationContainsDDL, boolean isDestinationSupportsTransactions, EventLogger log) throws Exception
    {
        if (!isDestinationSupportsTransactions)
        {
            if (log != null)
                log.log(5, AppNames.DEFAULT.withName(connection.getConnectionName()).withTag("[Table ContainsDDL]"), "Skin verify.");
            return;
        }

        boolean commited = false;
        if (isDestinationContainsDDL)
        {
            if (connection.getDialect().supportsDdlTransaction)
            {
                if (!connection.getAutoCommit())
                    connection.commit();
            }
            else
            {
                if (connection.getAutoCommit())
                    connection.commit();
                commited = true;
            }
        }
        else
        {
            if (!connection.getAutoCommit())
                connection.commit();
        }

        if (log != null)
            log.log(5,
                    AppNames.DEFAULT.withName(connection.getConnectionName()).withTag("[Table ContainsDDL]"),
                             				commited ? "Skip commit transaction" : "Commit transaction.");

    }

    /**
     * Logs the original error first, even without transaction support, then rolls back under the
     * same conditions as commitTransaction. A failing rollback is logged, not thrown, so the
     * caller keeps handling the original error.
     */
    public static void rollbackTransaction(DatabaseConnection connection, boolean isDestinationContainsDDL, boolean isDestinationSupportsTransactions, EventLogger log, Exception ex) throws Exception
    {
        if (log != null)
            log.log(1, AppNames.DEFAULT.withName(connection.getConnectionName()).withTag("[Table ContainsDDL]"), Settings.getErrorMessage(ex));

        if (!isDestinationSupportsTransactions)
        {
            if (log != null)
                log.log(5, AppNames.DEFAULT.withName(connection.getConnectionName()).withTag("[Table ContainsDDL]"), "Skin verify.");
            return;
        }

        try
        {
            boolean commited = false;
            if (isDestinationContainsDDL)
            {
                if (connection.getDialect().supportsDdlTransaction)
                {
                    if (!connection.getAutoCommit())
                        connection.rollback();
                }
                else
                {
                    if (connection.getAutoCommit())
                        connection.rollback();
                    commited = true;
                }
            }
            else
            {
                if (!connection.getAutoCommit())
                    connection.rollback();
            }

            if (log != null)
                log.log(5,
                        AppNames.DEFAULT.withName(connection.getConnectionName()).withTag("[Table ContainsDDL]"),
                                          commited ? "Skip rollback transaction" : "Rollback transaction.");
        }
        catch(Exception ex2)
        {
            if (log != null)
                log.log(1,
                        AppNames.DEFAULT.withName(connection.getConnectionName()).withTag( "[Table ContainsDDL]"),
                                                  "Unable to rollback transaction. Error: " + Settings.getErrorMessage(ex2));
        }
    }

    /**
     * Calls the setter only when the mode would change.
     */
    public static void setAutoCommit(DatabaseConnection connection, boolean autoCommit) throws Exception
    {
        if (connection.getAutoCommit() != autoCommit)
            connection.setAutoCommit(autoCommit);
    }

    /**
     * Without a zone, the local date-time is read in the JVM default time zone; otherwise it is
     * read in the named zone, and ZoneId.of throws for an unknown id.
     */
    public static Timestamp toTimestamp(LocalDateTime timestamp, String zone)
    {
        if (timestamp == null)
            return null;

        Timestamp value;
        if (Settings.isNullOrEmpty(zone))
            value = Timestamp.valueOf(timestamp);
        else
        {
            // Converts through the instant, so the Timestamp denotes the same moment as the zoned
            // time.
            ZonedDateTime zonedDate = timestamp.atZone(ZoneId.of(zone));

            value = Timestamp.from(zonedDate.toInstant());
        }

        return value;
    }

    public static String normalizeTimeZone(String tz)
    {
        // turns an offset without a colon, such as +5 or +0530, into +05:00 or +05:30

        if (tz == null)
            return null;

        // A plus sign is looked for first, so a minus is used only when there is no plus; a string
        // with neither is returned as is.
        int signIndex = (tz.indexOf('+') != -1) ? tz.indexOf('+') : tz.indexOf('-');
        if (signIndex == -1)
            return tz;

        String offset = tz.substring(signIndex);
        // An offset that already contains a colon is returned unchanged.
        if (offset.indexOf(':') != -1)
            return tz;


        String zoneName = tz.substring(0, signIndex);

        // A bare sign with no digits drops the offset and returns only the name.
        if (offset.length() == 1)
            return zoneName;

        char sign = offset.charAt(0);
        // Takes up to two hour digits and pads a single digit with a zero; anything after them
        // becomes the minutes. UTC+5 gives UTC+05:00, and GMT+0530 gives GMT+05:30.
        String hours = (offset.length() > 2) ? offset.substring(1,3) : offset.substring(1);

        if (hours.length() == 1)
            hours = "0" + hours;

        String minutes = "00";
        if (offset.length() > 3)
            minutes = offset.substring(3);

        return zoneName + sign + hours + ":" + minutes;
    }
}
