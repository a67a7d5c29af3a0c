/*
 * Connects SQL-style queries and metadata calls to Redis through one lazily opened session that
 * holds the settings built from the connection properties. getSession creates that session from
 * createSettings on first use, connects it when needed and builds the batch executor, so metadata
 * calls, execute, executeCommand and the batch methods all go through it. execute routes each
 * parsed statement to procedures, native commands, temporary-table inserts or a planner over one
 * table, registering a schema key pattern for the length of a single query. executeCommand and
 * executeStatements send raw commands to the default node and resend cluster redirects to the node
 * they name. Transaction calls do nothing and auto-commit is always on.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class RedisConnection3 implements QueryEngine, RecoverableConnection, BatchExecutor, DataConnection {
   /**
    * Batch executor bound to the current session; it is built each time getSession connects, so
    * the batch methods need getSession to have run first.
    */
   private RedisFilterBatch executor = null;
   /**
    * Properties read by createSettings and passed on to engines, dispatchers and planners; several
    * methods cast them to ConnectionContext.
    */
   private ConnectionProperties properties = null;
   /**
    * Built lazily by getSession and cleared by close; getTables synchronizes on it.
    */
   private RowLock session = null;

   public RedisConnection3(ConnectionProperties properties) {
      this.properties = properties;
   }

   /**
    * Wraps the query in a command and hands it to evaluate, so the work goes to the registry's
    * query evaluation service.
    */
   @Override
   public QueryResult executeQuery(ParsedQuery query) throws Exception {
      QueryCommand command = this.createCommand(query);
      return this.evaluate(command);
   }

   /**
    * Gets the query evaluation engine from the registry's connection settings and gives it this
    * connection's properties before every evaluation, so it works with the properties current at
    * call time.
    */
   @Override
   public QueryResult evaluate(QueryCommand command) throws Exception {
      QueryEngine engine = (QueryEngine)RedisConnectorRegistry.connectionSettings.getService(ConnectorSetting.QueryEvaluation);
      engine.setProperties(this.properties);
      return engine.evaluate(command);
   }

   /**
    * Same path as the command overload, but the engine receives the parsed query directly.
    */
   @Override
   public QueryResult evaluate(ParsedQuery query) throws Exception {
      QueryEngine engine = (QueryEngine)RedisConnectorRegistry.connectionSettings.getService(ConnectorSetting.QueryEvaluation);
      engine.setProperties(this.properties);
      return engine.evaluate(query);
   }

   /**
    * Replaces the properties for later calls; a session already built keeps its settings, since
    * createSettings runs only when the session is created.
    */
   @Override
   public void setProperties(ConnectionProperties properties) {
      this.properties = properties;
   }

   /**
    * Always true; setAutoCommit, commit, rollback, beginTransaction and the isolation level do
    * nothing, so no transaction state is kept.
    */
   @Override
   public boolean getAutoCommit() throws Exception {
      return true;
   }

   @Override
   public void setAutoCommit(boolean autoCommit) throws Exception {
   }

   @Override
   public void commit() throws Exception {
   }

   @Override
   public void rollback() throws Exception {
   }

   @Override
   public void beginTransaction() throws Exception {
   }

   @Override
   public void setIsolationLevel(int level) throws Exception {
   }

   @Override
   public void clearWarnings() throws Exception {
   }

   /**
    * A single fixed catalog name, the same one getSchemas and getTables report.
    */
   @Override
   public CatalogInfo[] getCatalogs() throws Exception {
      String[] names = new String[]{"CData"};
      return CatalogInfo.fromNames(names);
   }

   /**
    * One schema, Redis, in that catalog; the catalog argument is not checked.
    */
   @Override
   public SchemaInfo[] getSchemas(String catalog) throws Exception {
      return new SchemaInfo[]{new SchemaInfo("CData", "Redis", null)};
   }

   /**
    * Returns no tables when a type filter is given without TABLE. Otherwise, under the session
    * lock, it lists defined tables, then schema-file tables not already listed, then the built-in
    * Keys table, then the names the session reports; a non-null tableName keeps only
    * case-insensitive matches. The catalog and schema arguments are not used.
    */
   @Override
   public TableInfo[] getTables(String catalog, String schema, String tableName, String[] types) throws Exception {
      if (types != null && !Settings.contains(types, "TABLE", true)) {
         return new TableInfo[0];
      } else {
         RowLock session = this.getSession();
         synchronized(session) {
            String catalogName = "CData";
            String schemaName = "Redis";
            // Name and value pairs shared by every entry built directly here, marking each table
            // insertable, updateable and deletable.
            ArrayList tableProperties = new ArrayList();
            tableProperties.add("IsInsertable");
            tableProperties.add("true");
            tableProperties.add("IsUpdateable");
            tableProperties.add("true");
            tableProperties.add("IsDeletable");
            tableProperties.add("true");
            ArrayList tables = new ArrayList();
            if (session.getSettings().definedTables.size() > 0) {
               Enumeration keys = session.getSettings().definedTables.keys();

               while(keys.hasMoreElements()) {
                  String key = (String)keys.nextElement();
                  KeyEntry definition = session.getSettings().definedTables.get(key);
                  if (tableName == null || Settings.equalsIgnoreCase(tableName, definition.name)) {
                     TableInfo table = new TableInfo(catalogName, schemaName, definition.name, "TABLE", null, null, false, tableProperties);
                     tables.add(table);
                  }
               }
            }

            // Tables of the schemas (Location files, setSchemaDefinition) not defined already.
            List<String> listed = new ArrayList<String>(session.getSettings().definedTables.keySet());
            for (SchemaItem item : MetadataHelper.getSchemaTables((ConnectionContext)this.properties)) {
               String title = item.get("info:title");
               // Titles are compared in their Settings.toKey form, the form the defined-table keys
               // use, and each new title is recorded so a later schema with the same title is
               // skipped.
               if (!Settings.isEmpty(title) && !listed.contains(Settings.toKey(title)) && (tableName == null || Settings.equalsIgnoreCase(tableName, title))) {
                  listed.add(Settings.toKey(title));
                  tables.add(MetadataHelper.toTableInfo(catalogName, schemaName, item));
               }
            }

            if (tableName == null || Settings.equalsIgnoreCase(tableName, "Keys")) {
               TableInfo keysTable = new TableInfo(catalogName, schemaName, "Keys", "TABLE", null, null, false, tableProperties);
               tables.add(keysTable);
            }

            // Names the session reports are added after Keys, filtered only by tableName.
            String[] patternTables = session.getTableNames();

            for(int i = 0; i < patternTables.length; ++i) {
               if (tableName == null || Settings.equalsIgnoreCase(tableName, patternTables[i])) {
                  TableInfo table = new TableInfo(catalogName, schemaName, patternTables[i], "TABLE", null, null, false, tableProperties);
                  tables.add(table);
               }
            }

            return (TableInfo[])tables.toArray(new TableInfo[tables.size()]);
         }
      }
   }

   /**
    * Columns come from the session by table name alone; catalog, schema and columnName are
    * ignored.
    */
   @Override
   public ResultColumn[] getColumns(String catalog, String schema, String tableName, String columnName) throws Exception {
      RowLock session = this.getSession();
      return session.getColumns(tableName);
   }

   /**
    * Returns null rather than an empty array, so callers must handle null.
    */
   @Override
   public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String tableName) throws Exception {
      return null;
   }

   @Override
   public IndexInfo[] getIndexes(String catalog, String schema, String tableName, int flags) throws Exception {
      return new IndexInfo[0];
   }

   /**
    * Foreign keys come from the schema metadata for the given names.
    */
   @Override
   public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String tableName) throws Exception {
      return MetadataHelper.getForeignKeys((ConnectionContext)this.properties, catalog, schema, tableName);
   }

   /**
    * Reports a single procedure named Flush; getProcedureParameters lists no parameters for it or
    * any other name.
    */
   @Override
   public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
      return new ProcedureInfo[]{new ProcedureInfo("CData", "Redis", "Flush", "", "", null)};
   }

   @Override
   public ProcedureParameterInfo[] getProcedureParameters(String catalog, String schema, String procedureName) throws Exception {
      return new ProcedureParameterInfo[0];
   }

   @Override
   public ProcedureInfo[] getFunctions(String catalog, String schema, String functionName) throws Exception {
      return new ProcedureInfo[0];
   }

   @Override
   public ProcedureParameterInfo[] getFunctionParameters(String catalog, String schema, String functionName) throws Exception {
      return new ProcedureParameterInfo[0];
   }

   /**
    * A new command for each call, bound to the current properties.
    */
   @Override
   public QueryCommand createCommand(ParsedQuery query) throws Exception {
      return new QueryCommand(this.properties, query);
   }

   @Override
   public CommandMetadata getCommandMetadata(QueryCommand command) throws Exception {
      return null;
   }

   /**
    * Sets the session timeout for this statement, then picks the route by statement type: EXEC and
    * NativeExecute go to ProcedureDispatcher, statements without a table are rejected, an INSERT
    * into a bulk-operation table goes to the data store, other bulk operations are rejected, and
    * the rest run through a query plan over the table's metadata.
    */
   @Override
   public ResultReader execute(QueryCommand command, QueryParameters parameters, int flags) throws Exception {
      ParsedQuery query = command.getQuery();
      int timeout = command.getTimeout();
      // Command timeouts are in seconds and are stored in milliseconds, e.g. 30 becomes 30000;
      // zero or less leaves the connection's QueryTimeout, so one statement's timeout is not kept
      // for the next.
      if (timeout <= 0) {
         timeout = Settings.toInt(this.properties.get("querytimeout"), -1);
      }
      // getSession here also connects the session if needed, before any of the routes below.
      this.getSession().getSettings().queryTimeout = timeout > 0 ? timeout * 1000L : -1L;

      // An EXEC calls a stored procedure, NativeExecute sends raw commands and an INSERT into a
      // #TEMP table fills the connection's store of temporary tables; none reaches a Redis table.
      if (query.getStatement() instanceof ExecuteStatement) {
         return new ProcedureDispatcher(this, (ConnectionContext)this.properties).execute((ExecuteStatement)query.getStatement(), parameters);
      } else if (query.getStatement() instanceof NativeExecuteStatement) {
         return new ProcedureDispatcher(this, (ConnectionContext)this.properties).executeNative((NativeExecuteStatement)query.getStatement());
      } else if (query.getStatement().getTable() == null) {
         // USE, CACHE and KILL name no table, and nothing runs them against Redis.
         throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "The statement '" + query.getStatement().getName() + "' isn't supported."));
      } else if (query.getStatement() instanceof InsertStatement && MetadataHelper.isBulkOperation(query.getStatement().getTable())) {
         return ((ConnectionContext)this.properties).getDataStore().insert((InsertStatement)query.getStatement(), parameters);
      } else if (MetadataHelper.isBulkOperation(query.getStatement().getTable())) {
         throw ErrorFactory2.create((new MessageException.Builder()).category(ErrorCategory.SQL).code(393220).message("The bulk operations '{0}' isn't supported.", new Object[]{query.getStatement().getName()}).build());
      } else {
         // A key pattern taken from the schema file is only registered for this query.
         boolean removeDefinition = false;
         TableInfo table = null;
         String tableName = query.getStatement().getTable().getName();
         RowLock session = this.getSession();
         RedisSettings settings = session.getSettings();
         // System queries skip the schema lookup, so their tables never get a temporary key
         // pattern.
         if (!MetadataHelper.isSystemQuery(query, (ConnectionContext)this.properties)) {
            try {
               // A failed lookup leaves table null, which skips the key-pattern step as if the
               // table had no schema.
               table = MetadataHelper.findTable(this.properties, "CData", "Redis", tableName, false, false);
            } catch (Exception e) {
            }

            if (table != null) {
               String keyPattern = table.getProperty("other:keypattern");
               if (!Settings.isEmpty(keyPattern)) {
                  // Defined tables are keyed by the upper-cased name here, e.g. orders is looked
                  // up as ORDERS; a schema pattern that differs from the defined one stops the
                  // query.
                  if (session.getSettings().definedTables.containsKey(tableName.toUpperCase())) {
                     KeyEntry definition = session.getSettings().definedTables.get(tableName.toUpperCase());
                     if (!keyPattern.equals(definition.keyPattern)) {
                        throw ErrorFactory2.create((new MessageException.Builder()).message("The Table '{0}' has conflicting key patterns '{1}' and '{2}' between schema files and Defined Tables.", tableName, keyPattern, definition.keyPattern).buildError());
                     }
                  } else {
                     // Marks the entry for removal in the finally block, so the pattern does not
                     // outlive this query.
                     removeDefinition = true;
                     session.getSettings().definedTables.put(tableName.toUpperCase(), new KeyEntry(tableName, keyPattern));
                  }
               }
            }
         }

         try {
            // The plan is built from the table's metadata; ParallelMode picks ResultPlanner,
            // otherwise SerialResultPlanner runs it.
            QueryPlan plan = new QueryPlan(this.properties.getTableMetadata(null, null, tableName));
            if (settings.parallelMode) {
               return new ResultPlanner(session, plan, query.getStatement(), parameters, this.properties).execute();
            }

            return new SerialResultPlanner(session, plan, query.getStatement(), parameters, this.properties).execute();
         } finally {
            // Removal runs even when planning or execution throws.
            if (removeDefinition) {
               session.getSettings().definedTables.remove(tableName.toUpperCase());
            }

         }
      }
   }

   /**
    * Sends the flush command by the session's topology: to the default node when there is none, to
    * every named node for EqualityNodes, and only to the Master-1 node for MasterSlave; any other
    * mode sends nothing. Each request has a deadline of -1, the value executeCommand uses when no
    * timeout is set, and the replies are not read.
    */
   private void broadcastFlush(String command, RowLock session) throws DriverException {
      NodeMode topology = session.getMode();
      if (topology == NodeMode.None) {
         RedisConnection2 node = session.getDefaultNode();
         CommandRequest request = new CommandRequest(-1L, command, session.getSettings());
         CommandRunner runner = new CommandRunner(request, node);
         runner.send();
      } else if (topology == NodeMode.EqualityNodes) {
         String[] nodeNames = session.getNodeNames();

         for(int i = 0; i < nodeNames.length; ++i) {
            RedisConnection2 node = session.getNode(nodeNames[i]);
            CommandRequest request = new CommandRequest(-1L, command, session.getSettings());
            CommandRunner runner = new CommandRunner(request, node);
            runner.send();
         }
      } else if (topology == NodeMode.MasterSlave) {
         RedisConnection2 node = session.getNode("Master-1");
         CommandRequest request = new CommandRequest(-1L, command, session.getSettings());
         CommandRunner runner = new CommandRunner(request, node);
         runner.send();
      }

   }

   /**
    * Runs semicolon-separated commands on the default node and collects every reply value into one
    * list. Text that contains FLUSHDB anywhere goes to broadcastFlush instead and returns an empty
    * list. All commands share one deadline, e.g. a 30000 ms session timeout gives each command
    * until 30 seconds after the call; -1 means none. Replies of redirected commands are appended
    * after all others, so results follow command order only when nothing is redirected.
    */
   public ArrayList<Object> executeCommand(String commandText) throws Exception {
      RowLock session = this.getSession();
      String command = null;
      long deadline = -1L;
      if (session.getSettings().queryTimeout > 0L) {
         deadline = System.currentTimeMillis() + session.getSettings().queryTimeout;
      }

      ArrayList results;
      if (commandText.contains("FLUSHDB")) {
         this.broadcastFlush(commandText, session);
         results = new ArrayList();
         return results;
      } else {
         results = new ArrayList();
         ArrayList redirected = new ArrayList();
         String[] commands = Settings.split(commandText, true, ";");

         int i;
         for(i = 0; i < commands.length; ++i) {
            command = commands[i];
            CommandRequest request = new CommandRequest(deadline, command, session.getSettings());
            CommandRunner runner = new CommandRunner(request, session.getDefaultNode());
            CommandReply reply = runner.send();

            try {
               // A DriverException that is not a cluster redirect propagates at once, and the
               // results gathered so far are not returned.
               results.addAll(runner.readResults(reply));
            } catch (DriverException e) {
               String redirectType = ClusterRedirect.getRedirectType(e);
               if (redirectType == null) {
                  throw e;
               }

               // The retry is queued rather than sent, so the remaining commands still go to the
               // default node first.
               String address = ClusterRedirect.getRedirectAddress(e);
               RedisConnection2 node = session.getNodeByAddress(address);
               CommandRequest retryRequest = new CommandRequest(deadline, command, session.getSettings());
               CommandRunner retryRunner = new CommandRunner(retryRequest, node);
               redirected.add(retryRunner);
            }
         }

         // Commands redirected by the cluster are sent again to the node named in the redirect.
         for(i = 0; i < redirected.size(); ++i) {
            CommandRunner runner = (CommandRunner)redirected.get(i);
            results.addAll(runner.readResults(runner.send()));
         }

         return results;
      }
   }

   /**
    * Reads up to maxCount statements from the given column of source, then sends each to the
    * default node and appends one entry per statement to the caller's results and errors lists:
    * rows with a null error, or null with the error message. Failures other than redirects are
    * recorded, not thrown. Returns whether at least one statement was read, e.g. maxCount 100 over
    * 250 rows reads 100 and returns true, and an exhausted source returns false.
    */
   public boolean executeStatements(StatementSource source, int column, int maxCount, ArrayList<ArrayList<Object>> results, ArrayList<String> errors) throws Exception {
      RowLock session = this.getSession();
      long deadline = -1L;
      if (session.getSettings().queryTimeout > 0L) {
         deadline = System.currentTimeMillis() + session.getSettings().queryTimeout;
      }

      boolean hasStatements = false;
      ArrayList statements = new ArrayList();

      int i;
      // The count is checked first, so no extra row is consumed once maxCount is reached.
      for(i = 0; i < maxCount && source.next(); ++i) {
         hasStatements = true;

         String statement;
         try {
            statement = source.getString(column);
         } catch (Exception e) {
            // A failure reading the column is wrapped and thrown before any statement has been
            // sent.
            throw ErrorFactory2.wrap(e);
         }

         statements.add(statement);
      }

      ArrayList redirected = new ArrayList();
      ArrayList<Integer> redirectedAt = new ArrayList<Integer>();

      for(i = 0; i < statements.size(); ++i) {
         String statement = (String)statements.get(i);
         CommandRequest request = new CommandRequest(deadline, statement, session.getSettings());
         CommandRunner runner = new CommandRunner(request, session.getDefaultNode());
         CommandReply reply = runner.send();

         try {
            ArrayList<Object> rows = runner.readResults(reply);
            results.add(rows);
            errors.add(null);
         } catch (DriverException e) {
            String redirectType = ClusterRedirect.getRedirectType(e);
            if (redirectType == null) {
               results.add(null);
               String message = Settings.getMessage(e);
               errors.add(message);
            } else {
               String address = ClusterRedirect.getRedirectAddress(e);
               RedisConnection2 node = session.getNodeByAddress(address);
               CommandRequest retryRequest = new CommandRequest(deadline, statement, session.getSettings());
               CommandRunner retryRunner = new CommandRunner(retryRequest, node);
               redirected.add(retryRunner);
               // The slot index is taken now, since results keeps growing as later statements are
               // added.
               redirectedAt.add(results.size());
               results.add(null);
               errors.add(null);
            }
         }
      }

      // Redirected statements are sent again to the node the redirect names; their result or
      // error fills the place kept for them, so results[i] and errors[i] stay one statement's.
      for(i = 0; i < redirected.size(); ++i) {
         CommandRunner runner = (CommandRunner)redirected.get(i);
         CommandReply reply = runner.send();
         try {
            results.set(redirectedAt.get(i), runner.readResults(reply));
         } catch (DriverException e) {
            errors.set(redirectedAt.get(i), Settings.getMessage(e));
         }
      }

      return hasStatements;
   }

   /**
    * Sends info server and searches the first reply value, split on CRLF, for the line starting
    * with redis_version, which is logged whole at level 3. Any failure, including a missing
    * version line, is rethrown as one exception whose message starts with Test connection failed.
    */
   @Override
   public void testConnection() throws Exception {
      try {
         String info = (String)this.executeCommand("info server;").get(0);
         String version = null;
         if (!Settings.isEmpty(info)) {
            String[] lines = info.split("\r\n");

            for(int i = 0; i < lines.length; ++i) {
               String line = lines[i];
               if (line.startsWith("redis_version")) {
                  version = line;
                  break;
               }
            }
         }

         if (Settings.isEmpty(version)) {
            throw new Exception("Check version failed.");
         } else {
            this.sendMessage(3, "Connection tested successfully, " + version);
         }
      } catch (Exception e) {
         throw new Exception("Test connection failed, error: " + Settings.getMessage(e));
      }
   }

   /**
    * Opening only gets the session, which creates and connects it if needed.
    */
   @Override
   public void open() throws Exception {
      this.getSession();
   }

   /**
    * Clearing the field makes the next getSession build new settings from the current properties.
    */
   @Override
   public void close() throws Exception {
      if (this.session != null) {
         this.session.disconnect();
         this.session = null;
      }

   }

   @Override
   public DataConnection getInnerConnection() throws Exception {
      return null;
   }

   @Override
   public void prepare(QueryCommand command) throws Exception {
   }

   /**
    * Batch calls go to the executor built when the session last connected.
    */
   @Override
   public void addBatch(QueryCommand command, BatchEntry entry) throws Exception {
      this.executor.addFilter(command, entry);
   }

   @Override
   public void addBatchWithParameters(QueryCommand command, BatchEntry entry, QueryParameters parameters) throws Exception {
      this.executor.addFilterWithValues(command, entry, parameters);
   }

   @Override
   public void clearBatch() throws Exception {
      this.executor.reset();
   }

   @Override
   public int[] executeBatch() throws Exception {
      return this.executor.execute();
   }

   @Override
   public int getBatchResult(int index) {
      return this.executor.getResult(index);
   }

   @Override
   public Exception getBatchError(int index) {
      return this.executor.getError(index);
   }

   @Override
   public int getBatchSize() {
      return this.executor.getCount();
   }

   /**
    * Creates the session once from createSettings, then connects it whenever it is not connected
    * and builds a new batch executor for it. If connecting or building the executor fails, the
    * session is disconnected and the error rethrown; the session object is kept, so the next call
    * tries to connect again with the same settings.
    */
   public RowLock getSession() throws Exception {
      if (this.session == null) {
         RedisSettings settings = this.createSettings();
         this.session = new RowLock((ConnectionContext)this.properties, settings);
      }

      if (!this.session.isConnected()) {
         try {
            this.session.connect();
            this.initExecutor(this.session);
         } catch (Exception e) {
            try {
               // Errors from this disconnect are ignored so the original failure is the one
               // thrown.
               this.session.disconnect();
            } catch (Exception closeError) {
            }

            throw e;
         }
      }

      return this.session;
   }

   /**
    * Builds the session settings from connection properties, with defaults such as port 6379,
    * RowScanDepth 50, column size 2000, MaxPages and MaxThreads 5, SSH port 22, Timeout 60 and a
    * table scan depth of -1. It throws when AuthScheme is PASSWORD and no password is set, before
    * anything else is read.
    */
   private RedisSettings createSettings() throws DriverException {
      RedisSettings settings = new RedisSettings();
      settings.host = this.properties.get("server");
      settings.port = Settings.toInt(this.properties.get("port"), 6379);
      settings.user = this.properties.get("user");
      settings.password = this.properties.get("password");
      settings.authScheme = this.properties.get("authscheme");
      if (Settings.equalsIgnoreCase("PASSWORD", settings.authScheme) && Settings.isEmpty(settings.password)) {
         throw ErrorFactory2.create(new MessageException("The connection property 'Password' is required if the connection property 'Authscheme' set as Password"));
      } else {
         settings.logFile = this.properties.get("Logfile");
         settings.logLevel = Settings.toInt(this.properties.get("Verbosity"), 0);
         settings.maxLogFileSize = this.properties.get("maxlogfilesize");
         settings.database = Settings.toInt(this.properties.get("logicaldatabase"), 0);
         settings.sampleRowLimit = Settings.toInt(this.properties.get("RowScanDepth"), 50);
         settings.maxTables = Settings.toInt(this.properties.get("tablescandepth"), -1);
         settings.defaultColumnSize = Settings.toInt(this.properties.get("defaultcolumnsize"), 2000);
         String tablePattern = this.properties.get("tablepattern");
         settings.keySeparator = this.properties.get("patternseparator");
         if (Settings.isEmpty(settings.keySeparator)) {
            settings.keySeparator = ":";
         }

         // Without TablePattern the single pattern is the separator between two wildcards, e.g.
         // *:* for the default separator; otherwise the patterns are the value split on commas.
         if (Settings.isEmpty(tablePattern)) {
            settings.hasTablePattern = false;
            settings.tablePatterns = new String[]{"*" + settings.keySeparator + "*"};
         } else {
            settings.hasTablePattern = true;
            settings.tablePatterns = Settings.split(tablePattern, true, ",");
         }

         // DefineTables holds comma-separated name=pattern pairs, e.g. Users=user:* maps the key
         // of Users to the pattern user:*; an item that splitPair does not split into two parts is
         // skipped.
         String defineTables = this.properties.get("DefineTables");
         if (!Settings.isEmpty(defineTables)) {
            String[] definitions = Settings.split(defineTables, true, ",");

            for(int i = 0; i < definitions.length; ++i) {
               String definition = definitions[i];
               String[] parts = Settings.splitPair(definition, "=");
               if (parts.length == 2) {
                  String key = Settings.toKey(parts[0]);
                  settings.definedTables.put(key, new KeyEntry(parts[0], parts[1]));
               }
            }
         }

         // Schema files that declare a key pattern add their table to the defined tables.
         try {
            // Errors while listing or locating schema files are swallowed by the outer catch,
            // keeping the tables added so far.
            SchemaFileReader reader = new SchemaFileReader((ConnectionContext)this.properties, null);
            List files = reader.listSchemaFiles();

            for(int i = 0; i < files.size(); ++i) {
               // Both are reset for each file, so one file's pattern never carries over to the
               // next.
               String keyPattern = null;
               String title = null;
               String fileName = ((SchemaItem)files.get(i)).get("rsb:filename");
               if (!Settings.isEmpty(fileName)) {
                  // A schema that cannot be read is logged and left out; the other files still count.
                  List items = null;
                  try {
                     items = reader.readItems(reader.locate(fileName));
                  } catch (DriverException e) {
                     ((ConnectionContext)this.properties).getLogger().log(1, LogCategory.METADATA, "Skipped the schema {0}: {1}", fileName, e.getMessage());
                  }
                  if (items != null) {
                     // Only the first item with a key pattern counts for each file, and a table
                     // already defined keeps its pattern.
                     for(int j = 0; j < items.size(); ++j) {
                        SchemaItem item = (SchemaItem)items.get(j);
                        if (!Settings.isEmpty(item.get("other:keypattern"))) {
                           title = item.get("info:title");
                           keyPattern = item.get("other:keypattern");
                           break;
                        }
                     }

                     if (!Settings.isEmpty(keyPattern) && !settings.definedTables.containsKey(Settings.toKey(title))) {
                        settings.definedTables.put(Settings.toKey(title), new KeyEntry(title, keyPattern));
                     }
                  }
               }
            }
         } catch (Exception e) {
         }

         // IgnoreTypeErrors is a comma list of type names parsed into type codes; a * anywhere
         // stops parsing and leaves an empty array.
         String ignoreTypeErrors = this.properties.get("ignoretypeerrors");
         if (!Settings.isEmpty(ignoreTypeErrors)) {
            String[] typeNames = Settings.splitOn(ignoreTypeErrors, ',');
            settings.ignoredTypeErrors = new int[typeNames.length];

            for(int i = 0; i < typeNames.length; ++i) {
               String typeName = typeNames[i];
               if (typeName.equals("*")) {
                  settings.ignoredTypeErrors = new int[0];
                  break;
               }

               settings.ignoredTypeErrors[i] = TypeCodes.parseTypeCode(typeName);
            }
         }

         settings.ignoreTypes = this.properties.get("ignoretypes");
         settings.proxyType = this.properties.get("FirewallType");
         settings.proxyHost = this.properties.get("FirewallServer");
         settings.proxyPort = Settings.toInt(this.properties.get("FirewallPort"), 0);
         settings.proxyUser = this.properties.get("FirewallUser");
         settings.proxyPassword = this.properties.get("FirewallPassword");
         settings.useSsl = Settings.toBoolean(this.properties.get("UseSSL"), false);
         settings.sslServerCert = this.properties.get("SSLServerCert");
         settings.sslCertStore = this.properties.get("SSLClientCert");
         settings.sslCertSubject = this.properties.get("SSLClientCertSubject");
         settings.sslCertPassword = this.properties.get("SSLClientCertPassword");
         settings.sslCertStoreType = Settings.toCertType(this.properties.get("SSLClientCertType"));
         settings.sslProtocols = this.properties.get("SSLEnabledProtocols");
         settings.parallelMode = Settings.toBoolean(this.properties.get("ParallelMode"), false);
         settings.maxPageSize = Settings.toInt(this.properties.get("MaxPages"), 5);
         settings.maxThreads = Settings.toInt(this.properties.get("MaxThreads"), 5);
         settings.clusterMode = Settings.toBoolean(this.properties.get("enablecluster"), false);
         settings.scanPerShard = Settings.toBoolean(this.properties.get("UseIScan"), false);
         settings.useShardCountCommand = Settings.toBoolean(this.properties.get("UseGetShardCount"), false);
         settings.useSsh = Settings.toBoolean(this.properties.get("UseSSH"), false);
         settings.sshAuthMode = this.properties.get("SSHAuthMode");
         settings.sshUser = this.properties.get("SSHUser");
         settings.sshPassword = this.properties.get("SSHPassword");
         settings.sshHost = this.properties.get("SSHServer");
         settings.sshPort = Settings.toInt(this.properties.get("SSHPort"), 22);
         settings.sshHostKey = this.properties.get("SSHServerFingerPrint");
         settings.sshCertStore = this.properties.get("SSHClientCert");
         settings.sshCertStoreType = Settings.toCertType(this.properties.get("SSHClientCertType"));
         settings.sshCertSubject = this.properties.get("SSHClientCertSubject");
         settings.sshCertPassword = this.properties.get("SSHClientCertPassword");
         // Stored in milliseconds when positive; zero or below stays as read.
         settings.queryTimeout = Settings.toInt(this.properties.get("querytimeout"), -1);
         if (settings.queryTimeout > 0L) {
            settings.queryTimeout *= 1000L;
         }

         settings.timeout = Settings.toInt(this.properties.get("Timeout"), 60);
         settings.selectDatabase = Settings.toBoolean(this.properties.get("enableselect"), true);
         settings.seedNodes = Settings.orDefault(this.properties.get("ReplicaSet"), null);
         settings.slaveNodes = Settings.orDefault(this.properties.get("ReaderEndpoints"), null);
         return settings;
      }
   }

   /**
    * Logs to the connection logger only when the properties are a ConnectionContext; otherwise the
    * message is dropped.
    */
   private void sendMessage(int level, String message) throws DriverException {
      if (this.properties != null && this.properties instanceof ConnectionContext) {
         ((ConnectionContext)this.properties).getLogger().log(level, LogCategory.CONNECTION, message);
      }

   }

   private void initExecutor(RowLock session) throws Exception {
      this.executor = new RedisFilterBatch(session, this.properties);
   }

   /**
    * Reconnects only a session that has dropped: it disconnects, connects again and returns true
    * on success; a failed reconnect or a session still connected returns false.
    */
   @Override
   public boolean tryRecover(Exception error) {
      if (!this.session.isConnected()) {
         this.session.disconnect();

         try {
            this.session.connect();
            return true;
         } catch (Exception e) {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public void onError(Exception error) {
   }

   @Override
   public boolean getBooleanProperty(String name, boolean def) {
      return Settings.toBoolean(this.properties.get(name), def);
   }

   /**
    * Null unless the properties are a ConnectionContext.
    */
   @Override
   public MetadataDatabase getMetadataDatabase() {
      return this.properties instanceof ConnectionContext ? new MetadataDatabase((ConnectionContext)this.properties) : null;
   }
}
