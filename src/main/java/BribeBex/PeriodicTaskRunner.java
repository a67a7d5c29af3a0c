/*
 * Timer task that passes each scheduled run on to its owner's runTask.
 */
package BribeBex;

import java.util.TimerTask;

class PeriodicTaskRunner extends TimerTask
{
	private TaskOwner owner;
	public PeriodicTaskRunner(TaskOwner owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.runTask();
	}
}
