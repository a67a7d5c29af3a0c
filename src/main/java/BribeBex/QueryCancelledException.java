/*
 * Checked exception whose string form is always "Query cancelled".
 */
package BribeBex;

public class QueryCancelledException extends java.lang.Exception
{
    @Override
	public String toString ()
    {
        return "Query cancelled";
    }
}
