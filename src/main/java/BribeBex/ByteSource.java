/*
 * Byte reader with a known length and position that can also open an input stream.
 */
package BribeBex;

import java.io.InputStream;

interface ByteSource
{
	public int read(byte[] bytes, int offset, int length);
	public long length();
	public long getPosition();
	
	public InputStream openStream();
}
