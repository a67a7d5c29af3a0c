/*
 * Converts between a list of array element values and one string, with subclasses choosing the
 * text format and doing setup in initialize. The static create method reads the configured array
 * value format. It builds an element column that copies the source column but carries the element
 * type code, and picks a codec by that type. For the JSON format it returns an initialized
 * JsonArrayConverter. A null result means no format is configured, so callers must expect it.
 */
package BribeBex;

import java.util.Hashtable;
import java.util.List;

public abstract class ArrayValueConverter {

	protected final ResultColumn column;
	protected final ValueCodec valueCodec;
	protected final ConversionContext context;
	protected final ChannelContext typeMapper;

	protected ArrayValueConverter(ResultColumn column, ValueCodec valueCodec, ChannelContext typeMapper, ConversionContext context)
	{
		this.column = column;
		this.valueCodec = valueCodec;
		this.typeMapper = typeMapper;
		this.context = context;
	}

	public abstract void initialize() throws Exception;

	public abstract String serialize(List<Object> data) throws Exception;

	public abstract List<Object> deserialize(String data) throws Exception;

	public ResultColumn getColumn()
	{
		return column;
	}

	public static ArrayValueConverter create(ProviderConfig config, ResultColumn column) throws Exception
	{
		// With no ArrayValueFormat option the method stops here, before any column or codec is
		// built.
		String arrayValueFormat = config.<String>getOption(ConfigKey.ArrayValueFormat, (String)null);
		if(arrayValueFormat == null)
		{
			return null;
		}

		// The element column's child column list starts as just the source column. When
		// ArrayValueTypeName is set, that list is rebuilt with SystemDataType overridden to that
		// name.
		List<ResultColumn> valueVariates = TypeHelper.listOf(column);
		String typeName = column.<String>getProperty("ArrayValueTypeName");
		if(!Settings.isBlank(typeName))
		{
			Hashtable props = new Hashtable();
			props.put("SystemDataType", typeName);
			valueVariates = TypeHelper.withOverrides(valueVariates, props);
		}

		ConversionContext context = (ConversionContext)config.getService(ConversionContext.class);
		String columnTypeName = column.<String>getProperty("ArrayValueType");
		// ArrayValueType may be a numeric type code or a type name. For example, "12" is used as
		// 12, while a name goes through TypeCodes.fromName.
		int colType = Settings.isInteger(columnTypeName) ? Settings.toInt(columnTypeName) : TypeCodes.fromName(columnTypeName);
		ResultColumn valueVariate = new ResultColumnDef(column.getName(), column.getSchema(),
			column.getTable(), column.getLength(), column.getScale(), column.getAlias(),
			column.isNullable(), colType, column.isSigned(),
			column.isCaseSensitive(), column.getDisplaySize(), column.getLabel(),
			column.isReadOnly(), column.isWritable(), column.isDefinitelyWritable(),
			column.getClassName(), column.getDefault(), column.isKey(),
			column.isAutoIncrement(), column.isGenerated(), column.getComment(), valueVariates);

		ValueCodec codec;
		// Date, time and timestamp elements get a codec from the columnar factory; every other
		// type code gets one from the scalar factory.
		switch(colType)
		{
			case java.sql.Types.DATE:
			case java.sql.Types.TIME:
			case java.sql.Types.TIMESTAMP:
			{
				codec = ColumnarCodecFactory.create(config, valueVariate);
				break;
			}
			default:
			{
				codec = ScalarCodecFactory.create(config, valueVariate);
			}
		}

		// The format name is compared ignoring case, and JSON is the only one accepted. Any other
		// configured value reaches the throw below.
		if(Settings.equalsIgnoreCase("JSON", arrayValueFormat))
		{
			ArrayValueConverter converter = new JsonArrayConverter(valueVariate, codec, config.getRuntime().getChannelContext(), context);
			// The converter is initialized before it is returned, so callers get it ready to use.
			converter.initialize();
			return converter;
		}

		throw ErrorFactory.create(ErrorCategory.CORE, "The Array Value Format '" + arrayValueFormat + "' is unsupported.");
	}
}
