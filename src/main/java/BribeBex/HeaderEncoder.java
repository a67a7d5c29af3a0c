/*
 * Encodes and decodes a tagged element made of two nested headers. write encodes both headers into
 * a scratch buffer, writes the tag and length there, and copies the bytes to the sink. readLength
 * parses the two headers in order and then the body, returning the index after it.
 */
package BribeBex;

import java.net.ProtocolException;

class HeaderEncoder extends EncoderBase
{
	EncodedHeader first = new EncodedHeader();
	EncodedHeader second = new EncodedHeader();
	
	public HeaderEncoder()
	{
		tag = 0x30;
	}

	@Override
	public void write(FrameBuffer sink) throws ProtocolException 
	{
		FrameBuffer tempBuff = new FrameBuffer();
		first.encode(tempBuff);
		second.encode(tempBuff);
		tempBuff.writeLength(tag);
		sink.write(tempBuff.toBytes());
	}	
	
	@Override
	protected int readLength(byte[] source, int index)
	{
		int idx = first.readHeader(source, index);
		idx = second.readHeader(source, idx);
		index = readBody(source, idx);
		return index;
	}
}
