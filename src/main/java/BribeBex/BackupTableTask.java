/*
 * Base class for tasks that work with a companion table named after a root table, with progress
 * kept as bit flags in state. The only concrete operation here, dropBackupTable, drops that table
 * inside a transaction when state bit 2 is set and then resets state to 1. Subclasses supply the
 * run methods.
 */
package BribeBex;

abstract class BackupTableTask
{
	protected DatabaseConnection owner;
	protected Logger listener;
	protected int state;
	protected TableRef backupTable;
	private boolean runInTransaction;
		
	public BackupTableTask(DatabaseConnection owner, boolean runInTransaction, Logger listener)
	{
		this.owner = owner;
		this.listener = listener;
		this.runInTransaction = runInTransaction;
		this.state = 1;
	}	
	
	public void dropBackupTable(TableRef rootTable)
	{		
		// Only a state that includes bit 2 drops anything; for example, state 3 proceeds and state
		// 1 returns at once.
		if (!hasState(2))
			return;
		
		if (backupTable == null)
			backupTable = createBackupTable(rootTable);
		
		try
		{
			// This is read before the transaction so the finally block can restore the caller's
			// auto-commit mode after either a commit or a rollback.
			boolean autoCommit = owner.getAutoCommit();
		
			try
			{
				TableUtils.beginTransaction(owner, true, runInTransaction, listener);
				TableUtils.dropTable(owner, backupTable);			
				TableUtils.commitTransaction(owner, true, runInTransaction, listener);
			}
			catch (Exception e)
			{
				TableUtils.rollbackTransaction(owner, true, runInTransaction, listener, e);
				throw e;
			}
			finally
			{
				TableUtils.setAutoCommit(owner, autoCommit);
			}		
			
			// The state is reset only after the drop and commit succeed, so after a failure the
			// state keeps bit 2 and a later call can try again.
			state = 1;
		}
		catch (Exception e)
		{
			// Failures are logged at level 2 and not rethrown, so the caller never sees an
			// exception from this method.
			if (listener != null)
			{
				listener.log(
						2,
						LogCategory.TABLE.forSource(owner.getSourceName()),
						"Unable to drop the backup table of '{0}'. Error: {1}", rootTable.getDisplayName(), Settings.describeError(e));
			}
		}		
	}
		
	public boolean hasState(int state)
	{
		// Returns true if any bit of the argument is also set in this.state; for example,
		// hasState(3) is true when state is 1.
		return ( (state & this.state) > 0);
	}
	
	protected static TableRef createBackupTable(TableRef rootTable)
	{
		// For example, root "orders" gives "orders_cdata_backup_table_" in the same catalog and
		// schema.
		String backupName = rootTable.getName() + "_cdata_backup_table_";		
		return TableRef.builder(rootTable.getCatalog(), rootTable.getSchema(), backupName).build();
	}	
	
	public abstract void run(TableRef rootTable, ProgressMonitor monitor) throws Exception;
	public abstract void runWithTable(TableRef rootTable) throws Exception;
}
