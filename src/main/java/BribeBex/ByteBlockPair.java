/*
 * Plain holder for a byte block, its mask and a length.
 */
package BribeBex;

class ByteBlockPair
{
	public int length;
	public byte[] data;
	public byte[] mask;
}
