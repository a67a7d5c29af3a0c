/*
 * Escapes each lone occurrence of a special character in the target by putting an escape character
 * before it. A doubled special character collapses to one unescaped copy. Only the first character
 * of each of the first two arguments is used.
 */
package BribeBex;

public class EscapeCharsFunction extends MultiArgFunctionBase implements SqlFunction
{
	@Override
	public String evaluate(String target, String[] arguments) throws DriverException 
	{		
		// The first argument is the special character and the second the escape character; extra
		// arguments are ignored.
		if (arguments.length < 2)
		{
			throw new DriverException(Settings.nameOf(this), "You passed an incorrect number of arguments to " + Settings.nameOf(this));
		}
		
		if (arguments[0].length() == 0 || arguments[1].length() == 0)
		{
			throw new DriverException(Settings.nameOf(this), "You passed incorrect arguments to " + Settings.nameOf(this));
		}
		
		String result = "", s = target;
		char special = arguments[0].charAt(0), escape = arguments[1].charAt(0);
		for (int i = 0; i < s.length(); i++)
		{
			// Example with special ' and escape \: "it's" becomes "it\'s", "it''s" becomes "it's",
			// and "end'" becomes "end\'".
			if (s.charAt(i) == special)
			{
				if ((i + 1) < s.length())
				{
					if (s.charAt(i + 1) != special)
					{
						result = result + escape;
						result = result + s.charAt(i);
					}
					else
					{
						result = result + s.charAt(i);
						// Skips the second character of the doubled pair so it is not examined
						// again.
						i++;
					}
				}
				else
				{// Ending 
					result = result + escape;
					result = result + s.charAt(i);
				}
			}
			else
			{
				result = result + s.charAt(i);
			}
		}
		
		return result;
	}	
}
