/*
 * Runs a batch of commands over a connection and emits their results as rows, taking one command
 * from each row of a CommandLine column. The commands come from a named table or, when a file is
 * given, from a temporary table filled with the file's non-blank lines. execute keeps asking the
 * connection for up to 100000 results at a time and emits each one. With KeyType HASH a result
 * becomes key and hash rows; otherwise each returned element becomes a row. Failures become error
 * rows. A running command index links output rows to their command. The command table is dropped
 * at the end, whether it was built from the file or named.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class RunBatchCommand implements Command
{
	/**
	 * Recreates FileCommands#TEMP on every call, dropping any earlier copy, so rows from a
	 * previous run never mix with the new commands.
	 */
	private ColumnDefinition writeCommandFile(DataStore store, String filePath, CommandContext context) throws Exception 
	{
		ColumnDefinition commandTable = ColumnDefinition.builder(null, null, "FileCommands#TEMP").build();
		if(store.tableExists(commandTable))
		{
			store.dropTable(commandTable);			
		}
		
		store.createTable(commandTable, new ResultColumn[]{new ResultColumn("CommandLine", java.sql.Types.VARCHAR, 2000)});
		// Each line is trimmed, and blank lines are skipped, so only non-empty commands become
		// rows.
		String[] commands = Settings.split(FileUtils.readLines(context, filePath, 2), true, Settings.LINE_SEPARATOR);
		for(int i = 0; i < commands.length; i++)
		{
			String command = commands[i].trim();
			if(Settings.isBlank(command))
			{
				continue;
			}
			
			Vector row = new  Vector();
			row.add(command);
			store.addRows(commandTable, row);
		}
		
		return commandTable;
	}	
	
	@Override
	public void execute(CommandContext context) throws DriverException 
	{
		try
		{
			RedisConnection3 conn = RunCommandHandler.findConnection((DataAccess)context.getParam("DATAACCESS"));
			DataStore store = ((ConnectionContext)context.getParam("connection")).getDataStore();
			String commandTableName = context.getStringParam("CommandTable");
			String commandFile = context.getStringParam("CommandFile");
			// At least one source is required. When both are given the file wins and CommandTable
			// is ignored.
			if(Settings.isBlank(commandTableName) && Settings.isBlank(commandFile))
			{
				throw ErrorFactory2.create(new MessageException("RunBatchCommand must have a non-empty CommandTable or CommandFile"));
			}
			
			ColumnDefinition commandTable;
			if(!Settings.isBlank(commandFile))
			{
				commandTable = writeCommandFile(store, commandFile, context);
			}
			else
			{
				commandTable = ColumnDefinition.builder(null, null, commandTableName).build();
			}
			
			TableHandle handle = store.openTable(commandTable);
			int commandLineColIdx = handle.indexOf("CommandLine");
			if(commandLineColIdx == -1)
			{
				throw ErrorFactory2.create(new MessageException("CommandTable must have column named CommandLine"));
			}
			
			// The most results requested from the connection in one call.
			int maxCount = 100000;
			ArrayList rows = new ArrayList();
			ArrayList errorlist = new ArrayList();
			// Starts at 1 and counts each result across all batches. Example: a first batch of 3
			// results gets indexes 1 to 3, and the next batch starts at 4.
			int rowIndex = 1;
			HashMap columnmap = new HashMap();
			columnmap.put("commandindex", 0);
			columnmap.put("value", 1);	
			columnmap.put("error", 2);
			
			// KeyType defaults to AUTO. Only HASH, in any case, switches to hash rows; every other
			// value gives array rows.
			String keyType = context.getStringParam("KeyType");
			if(Settings.isBlank(keyType))
			{
				keyType = "AUTO";
			}
			
			boolean isHashKeyType = Settings.equalsIgnoreCase("HASH", keyType);
			// rows and errorlist are filled in parallel, one slot per command, and the loop
			// repeats while the call returns true.
			while(conn.executeStatements(handle, commandLineColIdx, maxCount, rows, errorlist))
			{
				for(int j = 0; j < rows.size(); j++)
				{
					// A command failed when its result is null and its error is not.
					if(rows.get(j) == null && errorlist.get(j) != null)
					{
						ResultRow row = context.newRow();
						if(isHashKeyType)
						{
							// In hash mode an error row only gets an error column.
							row.put("error", (String)errorlist.get(j));
						}
						else
						{
							Vector values = new Vector();
							// Error rows use the same positions as array rows: the index, a null
							// value, then the error text.
							values.add(rowIndex + "");
							values.add(null);
							values.add(errorlist.get(j));
							
							row.setFlag(true);
							row.setColumnMap(columnmap);
							row.setValues(values);							
						}
						
						context.emitRow();							
					}
					else
					{
						if(isHashKeyType)
						{
							emitHashRows(context, rowIndex, (ArrayList)rows.get(j));
						}
						else
						{
							emitArrayRows(context, rowIndex, (ArrayList)rows.get(j));
						}
					}
					
					rowIndex++;
				}
			
				// The rows and error lists are reused by fetchBatch and must be emptied before the next batch.
				rows.clear();
				errorlist.clear();
			}
			
			// Runs only after every batch is handled; if an exception is thrown earlier, the table
			// is left in place.
			store.dropTable(commandTable);
		}
		catch(Exception ex)
		{
			// Every failure, including the validation errors above, leaves through ErrorFactory2.
			throw ErrorFactory2.create(ex);
		}
	}

	private void emitHashRows(CommandContext context, int rowIndex, ArrayList<Object> array) throws DriverException 
	{
		// The first element is never read. Results of size 0 or 1 emit nothing, and the rest must
		// form key and hash pairs, so the size must be odd.
		if(array.size() <= 1)
		{
			return;
		}
		
		if(array.size() % 2 == 0)
		{
			throw ErrorFactory2.create(new MessageException("The RunCommand could not be converted to the Hash table. The result size is different with returned total count."));
		}
		
		// Example: [x, "k1", ["f","v"], "k2", ["a","b","c","d"]] has size 5 and emits two rows.
		// The first is k1 with f=v; the second is k2 with a=b and c=d.
		for(int i = 1; i < array.size(); i = i + 2)
		{
			Object rowElement = array.get(i);
			Object hashElement = array.get(i + 1);
			context.putValue("commandindex",rowIndex + "");
			if(!(rowElement instanceof String))
			{				
				throw ErrorFactory2.create(new MessageException("The RunCommand could not be converted to the Hash table. The key type is not string."));
			}
			
			context.putValue("key",(String)rowElement);
			if(!(hashElement instanceof ArrayList))
			{
				throw ErrorFactory2.create(new MessageException("The RunCommand could not be converted to the Hash table. The hash type is not array."));
			}

			
			ArrayList hashArray = (ArrayList)hashElement;
			// The hash must alternate field and value, so an odd size is rejected. Each field and
			// value is unescaped before being stored as a column.
			if(hashArray.size() % 2 != 0)
			{
				throw ErrorFactory2.create(new MessageException("The RunCommand could not be converted to the Hash table. The hash key-value is not matched."));				
			}
			
			for(int j = 0; j < hashArray.size(); j = j + 2)
			{
				context.putValue(Settings.unescape((String)hashArray.get(j), false), Settings.unescape((String)hashArray.get(j+1), false));	
			}			
			
			context.emitRow();
		}
	}

	/**
	 * Emits one row per returned element, each holding the command index, the formatted value and
	 * a null error; an empty list emits nothing.
	 */
	private void emitArrayRows(CommandContext context, int rowIndex, ArrayList<Object> rows) throws DriverException 
	{		
		HashMap columnmap = new HashMap();
		columnmap.put("commandindex", 0);
		columnmap.put("value", 1);	
		columnmap.put("error", 2);
		for(int i = 0; i < rows.size(); i++)
		{
			Vector values = new Vector();
			String value = RunCommandHandler.formatArgument(rows.get(i));
			values.add(rowIndex + "");
			values.add(value);
			values.add(null);
			ResultRow row = context.newRow();
			row.setFlag(true);
			row.setColumnMap(columnmap);
			row.setValues(values);
			context.emitRow();
		}
	}

	@Override
	public String getDescription() {
		return null;
	}
}
