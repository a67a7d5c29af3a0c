/*
 * Models an HTTP/3 CANCEL_PUSH frame (type 0x03) whose payload is one variable-length integer push
 * id, written and read through FrameBuffer; pushId holds -1 until readPayload decodes one.
 */
package BribeBex;

class CancelPushFrame
		extends Http3Frame
{
	private long pushId = -1;
	
	public CancelPushFrame()
	{
		type = 0x03;
	}
	
	@Override
	protected void writePayload()
	{
		FrameBuffer buffer = new FrameBuffer();
		
		buffer.writeVarInt( pushId );
		setPayload( buffer.toByteArray() );
	}
	
	@Override
	protected void readPayload()
	{
		FrameBuffer buffer = new FrameBuffer( payload );
		
		pushId = buffer.readVarInt();
	}
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		// payload must already be set, since its length is read here.
		result.append( "[Http3.CancelPush] Length(" + payload.length + ")" );
		result.append( ", PushId(" + pushId + ")" );
		
		return result.toString();
	}
}
