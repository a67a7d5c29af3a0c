/*
 * Zero-byte padding field. Reading consumes each consecutive zero byte from the current position
 * and records how many there were. Writing emits that many zero bytes. The no-argument constructor
 * starts with a length of one.
 */
package BribeBex;

class PaddingField extends FieldBase
{
	public int length;

	public PaddingField()
	{
		this.length = 1;
		this.position = 0;
	}
	
	public PaddingField(int length) 
	{
		this.length = length;
		this.position = 0;
	}	
	
	@Override
	public boolean isFixedSize()
	{
		// Not fixed size because the length read depends on the data.
		return false;
	}
	
	@Override
	public void read(FrameBuffer source)
	{
		int pos = source.position();
		int end = pos;
		while(end < source.limit())
		{
			if(source.get(end) == 0)
			{
				end++;
			}
			else
			{
				break;
			}
		}
		
		source.seek(end);
		// Example: the bytes 00 00 07 at the position give length 2 and leave the buffer at the
		// 07. A non-zero first byte gives length 0.
		this.length = end - pos;
	}
	
	@Override
	public void write(FrameBuffer target)
	{
		byte[] data = new byte[this.length];
		for(int i = 0; i < data.length; i++)
		{
			data[i] = 0x00;
		}
		
		target.write(data);
	}
	
	@Override
	public String toString()
	{
		return "PADDING: (" + this.length + ")";
	}			
}
