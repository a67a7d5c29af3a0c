package BribeBex;

/**
 * The reader for requests whose values the channel converts.
 */
public class ReaderImpl implements RowReader
{
	private final ChannelContext context;

	public ReaderImpl(ChannelContext context)
	{
		this.context = context;
	}

	@Override
	public Object castValue(Object value, ColumnType dataType) throws Exception
	{
		// Null stays null without reaching the channel; the channel, not dataType, picks the
		// converted type.
		return value == null ? null : context.convert(value);
	}
}
