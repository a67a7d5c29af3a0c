package BribeBex;

/**
 * One rule of the PseudoColumns option: a table name and a column name; null stands for any.
 */
public class PseudoColumnRule
{
	/**
	 * name is the table name and value the column name; null matches any.
	 */
	public String name;
	public String value;

	public PseudoColumnRule()
	{
	}
}
