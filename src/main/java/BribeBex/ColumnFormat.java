package BribeBex;

import java.util.TimeZone;

/**
 * How the values of a column are written as text: the date pattern and the time zone used.
 */
public class ColumnFormat
{
	public String dateFormat;
	public TimeZone formatSettings;
}
