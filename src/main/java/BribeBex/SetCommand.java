/*
 * Script command whose name is resolved from its element against four fixed tag names. Its value
 * is the literal when one is present, otherwise the expression's raw text, which is not evaluated
 * here. With neither, the value is an empty string.
 */
package BribeBex;

public class SetCommand extends ElementCommandBase 
{
	static final EndpointNames tagNames = new EndpointNames(
	"setc", "rsb:setc", "api:setc", "arc:setc");

	private String tagName = null;
	public SetCommand(ScriptElement element) throws ScriptException 
	{
		super(element);
		tagName = tagNames.resolveName(element);
	}

	@Override
	public String getName() 
	{
		return tagName;
	}

	@Override
	protected String resolveValue(ExecContext context) throws DriverException 
	{
		String value = "";
		if(literalValue == null && expression != null)
		{
			value = expression.getText();
		}
		else if(literalValue != null)
		{
			value = literalValue;
		}
		return value;
	}
}
