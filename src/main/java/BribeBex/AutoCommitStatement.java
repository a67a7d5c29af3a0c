/*
 * Runs commands through the base executor and marks each non-null result as auto-commit; fetching
 * and pass-through hand results back unchanged.
 */
package BribeBex;

public class AutoCommitStatement extends StatementExecutor
{

	public AutoCommitStatement()
	{
	}

	@Override
	public void reset() throws Exception
	{
		
	}

	@Override
	protected ExecutionResult executeWithFlag(QueryCommand command, ExecutionFlag flag) throws Exception
	{
		ExecutionResult results = super.executeWithFlag(command, flag);
		// A null result skips the flag and is returned as null.
		if(results != null)
		{
			results.setAutoCommit(true);
		}
		return results;
	}

	@Override
	public ResultSetObject fetchResult() throws Exception
	{
		return getResult();
	}

	@Override
	protected ResultSetObject passThrough(ResultSetObject result) throws Exception
	{
		return result;
	}
}
