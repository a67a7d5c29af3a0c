/*
 * Collects messages, marking each as buffered, in a list that drainBuffer hands over whole and
 * replaces with a new empty one.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.List;

public class MessageBuffer
	implements MessageSink
{
	private List<Message> buffer = new ArrayList<Message>();
	
	private int count = 0;
	
	public MessageBuffer()
	{}

	@Override
	public void bufferMessage( Message msg )	throws DriverException
	{
		((RedisMessage)msg).setBuffered( true );
		this.buffer.add( msg );
		this.count++;
	}
	
	public List<Message> drainBuffer()
	{
		List<Message> result = buffer;
		this.buffer = new ArrayList<Message>();
		
		return result;
	}
}
