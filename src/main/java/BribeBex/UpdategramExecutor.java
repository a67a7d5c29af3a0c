/*
 * Runs an updategram document's sync blocks against the session and returns a result holding only
 * the total affected row count. A block with one statement is converted to SQL for the data
 * source's dialect and executed directly; a block with several statements is added to one batch
 * statement. Failures from any block are collected with the block's number and thrown together
 * after all blocks have run, so later blocks still execute.
 */
package BribeBex;

import java.util.List;

/**
 * This executor handles sync blocks (updategrams).
 */
class UpdategramExecutor extends BaseCommand {

  UpdategramExecutor() {
    super();
  }

  @Override
  protected void prepare() throws Exception {

  }

  @Override
  protected ResultSetObject filterResult(ResultSetObject rs) throws Exception {
    return rs;
  }

  @Override
  public ResultSetObject executeSyncs() throws Exception {

    int totalRows = 0;
    BatchStatement stmt = null;

    CommandInput input = command.getInput();
    UpdategramDocument data = new UpdategramDocument(input.getContent());
    StringBuilder errs = new StringBuilder();

    int syncCount = 1;
    SyncBlock[] syncs = data.getSyncs();

    // More than one block is refused up front when the session setting disables it; no block runs
    // in that case.
    if (syncs.length>1 && !this.isMultipleSyncsEnabled()) {
      throw ErrorFactory.create(ErrorCategory.STMT,  "Multiple sync blocks were detected but EnableMultipleSyncs was set to false.");
    }
    ChannelContext context = this.session.getChannelContext();

    for (SyncBlock sync: syncs) {

      try {

        if (sync.size() == 1) {

          SyncStatement syncStatement = sync.get(0);

          String cmd = syncStatement.toSql(SqlDialect.forName(getDataSource().getDialectName()));
          List<SyncParameter> pairs = syncStatement.parameters;
          // The shared params list is cleared so values from an earlier statement are not sent
          // again.
          params.clear();
          for (SyncParameter pair: pairs) {
            int typeCode = TypeCodes.parseTypeCode(pair.typeName) ;
            // Each value is converted using the type code parsed from its declared type name
            // before it is bound.
            Object value = context.convert(pair.value, typeCode, 0);
            params.add(new Parameter(pair.name, value));
          }
          ResultSetObject rs = null;

          try {

            rs = this.executeQuery(cmd, params);

            // Only positive update counts add to the total; zero or negative counts are ignored.
            if (rs.getUpdateCount() > 0) {
              totalRows += rs.getUpdateCount();
            }

          } finally {
            if (rs != null) {
              rs.close();
            }
          }

        } else {

          for (int i=0;i<sync.size();i++) {

            QueryBuilder2 syncQuery = QueryBuilder2.parse(sync.get(i).getText());

            // The batch is prepared from the block's first statement's SQL and read once, after the
            // block.
            if (stmt == null) {
              stmt = this.session.prepareBatch(syncQuery.getSql());
            }
            List<SyncParameter> pairs = sync.get(i).parameters;
            params.clear();
            for (SyncParameter pair: pairs) {
              int typeCode = TypeCodes.parseTypeCode(pair.typeName);
              Object value = context.convert(pair.value, typeCode, 0);
              params.add(new Parameter(pair.name, value));
            }
            stmt.addBatch(null, syncQuery, params);
          }
        }

      } catch (Exception e) {
        // A separator goes only between messages, so a single failure yields one line such as
        // Sync[2]: followed by its message.
        if (errs.length()>0) {
          errs.append(Settings.getProperty("line.separator", "\r\n"));
        }
        errs.append("Sync[" + syncCount + "]: " + Settings.getMessage(e));
      }

      // Batch counts are read after each block, and the batch is then dropped so later blocks do
      // not count its entries again.
      if (stmt != null) {
        int[] updateCounts =  stmt.getUpdateCounts();
        if (updateCounts != null) {
          for(int i=0;i<updateCounts.length;i++) {
            // Entries with an error contribute no rows but add a message tagged with this block's
            // number.
            Exception error = stmt.getError(i);
            if (error == null) {
              totalRows += updateCounts[i];
            } else {
              if (errs.length()>0) {
                errs.append(Settings.getProperty("line.separator", "\r\n"));
              }
              errs.append("Sync[" + syncCount + "]: " + Settings.getMessage(error));
            }
          }
        }
        stmt = null;
      }
      syncCount++;
    }

    if (errs.length() > 0) {
      // Any collected error makes the whole call fail, even though earlier blocks have already
      // run.
      throw ErrorFactory.createFormatted(ErrorCategory.STMT, "Updategrams error: {0}", new Object[]{errs.toString()});
    }

    ResultBuilder cmd = new ResultBuilder(super.session, null);

    ResultSetObject rs = cmd.withUpdateCount(totalRows).build();

    return rs;
  }

  private ResultSetObject executeQuery(String cmd, ParameterList prms) throws Exception {

    StatementCommand cmdObj = new StatementCommand();

    ResultSetObject rs = cmdObj.init(super.session,1,cmd)
      .execute(prms);

    return rs;
  }

  private Boolean isMultipleSyncsEnabled() throws DriverException {

    String v = this.session.getSetting("enablemultiplesyncs");
    boolean result = true;

    // An unset or empty setting means multiple blocks are allowed; otherwise the value is parsed
    // with false as the fallback.
    if (v!=null && v.length()>0) {
      result = Settings.toBoolean(v, false);
    }

    return result;
  }
}
