/*
 * Serves a four-column table of Id, Batch, Operation and Message that describes the rows affected
 * by the connection's last write. fetchRows reads the connection's last result info. When that
 * info holds rows in memory they are mapped directly; otherwise rows are read from a
 * LastResultInfo table in the connection's data store. Each output row gets the row's key value,
 * the batch id and an operation label. A failed row with an error message also gets status and
 * message text. With no last result the table is empty.
 */
package BribeBex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class IdentityResultTable extends ResultTableBase
{	
	public IdentityResultTable()
	{
		super("sys_identity");
	}
	
	@Override
	public void init() throws Exception 
	{
		// This column order fixes positions 0 to 3, which fetchRows fills by index, so both must
		// change together.
		columns = new ResultColumn[4];
		columns[0] = createColumn(0, "Id", 255);
		columns[1] = createColumn(1, "Batch", 255);
		columns[2] = createColumn(2, "Operation", 255);
		columns[3] = createColumn(3, "Message", 255);
		
		super.init();
	}

	@Override
	public List<ResultRow> fetchRows(DataAccess dataAccess, TableSchema query,
			FetchOptions options) throws Exception 
	{		
		ConnectionContext conn = (ConnectionContext)((ConnectionDataAccess)dataAccess).getConnection();
		LastResultInfo lrInfo = conn.getLastResult();
		List<ResultRow> rows = new ArrayList<ResultRow>();
		ResultColumn[] cols = selectColumns(columns, null);
		HashMap columnInfo = buildColumnMap(cols);
		
		if(lrInfo != null)
		{
			// The name is empty when no key column is found. The in-memory path then reads "Id",
			// while the store path leaves Id null.
			String idColumn = findKeyColumnName(lrInfo.getTableName(), conn);
			List<ResultRow> resultRows = lrInfo.getRows();
			String batchId = lrInfo.getBatchId();
			QueryBuilder2 update = lrInfo.getUpdateInfo();
			// Stays UNKNOWN when there is no update info or the operation is not one of the four
			// handled below.
			String operation = "UNKNOWN";
			if(update != null)
			{
				if(update.getOperation() == OperationType.INSERT)
				{
					operation = "INSERTED";
				}
				else if(update.getOperation() == OperationType.UPDATE)
				{
					operation = "UPDATED";
				}
				else if(update.getOperation() == OperationType.DELETE)
				{
					operation = "DELETED";
				}
				else if(update.getOperation() == OperationType.UPSERT)
				{
					operation = "UPSERTED";
				}				
			}			
			
			if(resultRows != null)
			{
				for(ResultRow row : resultRows)
				{				
					Vector result = new Vector(cols.length);
					// setSize fills the vector with nulls so the set calls below succeed. Without
					// it, set would throw for any index past the current size.
					result.setSize(cols.length);
					result.set(0, row.get(Settings.isBlank(idColumn) ? "Id" : idColumn));
					result.set(1, batchId);
					result.set(2, operation);
					// A missing Success value counts as failure here. A failed row with a blank
					// error message still leaves Message null.
					boolean success = Settings.toBoolean(row.get("Success"), false);
					if(!success)
					{
						String errMsg = row.get("ErrorMessage");
						String statusCode = row.get("ErrorStatusCode");
						if(!Settings.isBlank(errMsg))
						{
							// Example: status "404" with message "Not found" gives "404:Not
							// found". A blank status gives just "FAILED", and the message is
							// dropped.
							result.set(3, Settings.isBlank(statusCode) ? "FAILED" : statusCode + ":" + errMsg);
						}
					}
					
					ResponseRow responseRow = new ResponseRow(false, columnInfo, result, null);
					ResponseContext cxt = new ResponseContext("", responseRow);
					ResponseEvent event = new ResponseEvent(cxt, true);
					rows.add(event);
				}
			}
			else
			{
				DataStore store = conn.getDataStore();
				QueryHandle queryHandle = null;
				ResultSetObject reader = null;
				QueryPlan plan = null;
				// Resources opened during setup are closed here if setup fails, and the error is
				// rethrown. Once setup succeeds, the finally block below owns the cleanup.
				try
				{
					ColumnDefinition tableName = ColumnDefinition.named("LastResultInfo").build();
					queryHandle = store.prepareQuery(tableName);
				    reader = store.getTable(tableName).execute(queryHandle, null, 0);
					plan = new QueryPlan(reader.getMetadata());
				}
				catch(Exception e)
				{
					if(reader != null)
					{
						reader.close();
					}
					
					if(queryHandle != null)
					{
						queryHandle.close();
					}
					
					throw e;
				}
				
				try
				{
					int successIdx = plan.indexOf("Success", null);
					int statusCodeIdx = plan.indexOf("ErrorStatusCode", null);
					int errMsgIdx = plan.indexOf("ErrorMessage", null);
					// The index is -1 with no key column name, so the Id position stays null for
					// every row.
					int idIdx = Settings.isBlank(idColumn) ? -1 : plan.indexOf(idColumn, null);
				    while(reader.next())
				    {
					    Vector result = new Vector(cols.length);
					    result.setSize(cols.length);
						if(idIdx > -1)
						{
							result.set(0, (String)reader.getValue(idIdx, Types.VARCHAR));
						}
						
						result.set(1, batchId);
						result.set(2, operation);						
						boolean succ = (boolean)reader.getValue(successIdx, Types.BOOLEAN);
						if(!succ)
						{
							String errMsg = (String)reader.getValue(errMsgIdx, Types.VARCHAR);
							String statusCode = (String)reader.getValue(statusCodeIdx, Types.VARCHAR);
							if(!Settings.isBlank(errMsg))
							{
								result.set(3, Settings.isBlank(statusCode) ? "FAILED" : statusCode + ":" + errMsg);
							}
						}
						
						ResponseRow row = new ResponseRow(false, columnInfo, result, null);
						ResponseContext cxt = new ResponseContext("", row);
						ResponseEvent event = new ResponseEvent(cxt, true);
						rows.add(event);
					}
				}
				finally
				{
					// A failure while closing the reader is swallowed so the query handle is still
					// closed.
					try
					{
						reader.close();
					}
					catch(Exception ex)
					{
						
					}
					queryHandle.close();
				}
			}
		}
		
		return rows;
	}
	
	/**
	 * Returns the alias of the first key column in the table's metadata. It returns an empty
	 * string when the table is null, no column is a key, or the lookup throws.
	 */
	public static String findKeyColumnName(ColumnDefinition tableOrProcedure, ConnectionProperties conn)
	{
		String columnName = "";
	    try
	    {
	        if(tableOrProcedure != null)
	        {
	        	List<ResultColumn> columns = java.util.Arrays.asList(conn.getTableMetadata(tableOrProcedure.getCatalog(), tableOrProcedure.getSchema(), tableOrProcedure.getName()));
	        	for(ResultColumn column : columns)
	        	{
	        		if(column.isKey())
	        		{
	        			return column.getAlias();
	        		}
	        	}
	        }
	    }
	    catch (Exception ex)
	    {
	    	//ignore the exception
	    }

	    return columnName;
	}
}
