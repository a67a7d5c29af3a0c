/*
 * Base for a named unit of work within a group, tracking its state, idle time, message and
 * optional listener. It starts Idle with an empty message. Whether it is registered is asked of
 * the registry by session name.
 */
package BribeBex;

abstract class WorkItem 
{
	private final String sessionName;
	private WorkState state;
	private long idleSince;
	private final String groupName;
	private final Registry registry;
	/**
	 * Starts empty, so hasMessage is false until a non-blank message is set.
	 */
	private String message = "";	
	private WorkListener listener;
	
	protected WorkItem(String groupName, String sessionName, Registry registry)
	{
		this.sessionName = sessionName;		
		this.registry = registry;
		state = WorkState.Idle;		
		this.groupName = groupName;
	}
	
	public void setState(WorkState state) 
	{
		this.state = state;
	}
	
	public synchronized void setIdleSince(long idleSince)
	{
		this.idleSince = idleSince;
	}
	
	public String getMessage() 
	{
		return message;
	}
	
	public boolean hasMessage() 
	{
		return !Settings.isBlank(message);
	}	
	
	public boolean setMessage(String message) 
	{
		// With a listener present, a null result from validate rejects the message. The old one is
		// kept and the method returns false; otherwise the message passed in, not the validated
		// value, is stored.
		if(listener != null)
		{
			if(listener.validate(message) == null)
			{
				return false;
			}
		}
		
		this.message = message;
		return true;
	}	
	
	public void setListener(WorkListener listener)
	{
		this.listener = listener;
	}
	
	public WorkListener getListener()
	{
		return this.listener;
	}
	
	public boolean isRegistered() 
	{
		return registry.isRegistered(sessionName);
	}
	
	public String getSessionName() 
	{
		return sessionName;
	}	
}
