/*
 * Returns the code of the first character of the first argument as text, or "0" when there is
 * none.
 */
package BribeBex;

public class AsciiFunction extends FunctionBase implements SqlFunction
{
	@Override
	public String evaluate(String[] args) throws DriverException
	{
		if(args.length > 0 && args[0] != null && args[0].length() > 0)
		{
			char value = args[0].charAt(0);
			return (int)value + "";
		}
		
		return "0";
	}
}
