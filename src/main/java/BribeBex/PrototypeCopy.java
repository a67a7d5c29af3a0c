/*
 * Prototype whose copy and clone both return a new instance.
 */
package BribeBex;

class PrototypeCopy extends Prototype
{
	@Override
	public Prototype copy() 
	{
		return new PrototypeCopy();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
}
