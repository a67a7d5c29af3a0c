package BribeBex;

/**
 * An unchecked error with a numeric code, such as a date text that cannot be parsed.
 */
public class CodedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	private final int code;

	public CodedException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
