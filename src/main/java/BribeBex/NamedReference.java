/*
 * Statement node holding one name read from tokens. Visiting it does nothing, and cloning copies
 * the name through copyFrom.
 */
package BribeBex;

public class NamedReference extends SqlStatement
{
	private String name;
	
	public NamedReference(SqlContext context)
	{
		super(context);
	}
	
	public String getName()
	{
		return name;
	}
	
	@Override
	public void accept(SqlVisitor visitor)
	throws Exception
	{
	}
	
	NamedReference(SqlTokenizer tokenizer, SqlContext context)
	throws Exception
	{
		super(context);
		
		// skip the first token
		tokenizer.next();
		
		// an optional QUERY keyword may precede the name
		TokenReader token = tokenizer.next();
		TokenReader nameToken = token;
		
		// For input such as QUERY sales the name is sales; otherwise the token after the first one
		// is itself the name.
		if(token.is("QUERY"))
		{
			nameToken = tokenizer.next();
			name = nameToken.text;
		}
		else
		{
			name = token.text;
		}
	}
	
	@Override
	public Object clone()
	{
		// Built with a null context, then copyFrom fills its fields from this one.
		NamedReference nr = new NamedReference((SqlContext)null);
		nr.copyFrom(this);
		return nr;
	}
	
	@Override
	protected void copyFrom(SqlStatement other)
	{
		super.copyFrom(other);
		
		NamedReference nr = (NamedReference)other;
		name = nr.name;
	}
}
