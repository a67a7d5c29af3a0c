/*
 * initialize sets at most one of two flags from the column's JDBC type, and serialize reads those
 * flags, so initialize must run first or every element is written as a JSON string. deserialize
 * accepts only a top-level JSON array and hands each scalar back to the same value codec as text.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Array values as JSON arrays: each element is written with the element codec, as a JSON number
 * or boolean for numeric and boolean element types and as a string otherwise; reading gives the
 * decoded elements (a nested array or object is kept as its JSON text).
 */
class JsonArrayConverter extends ArrayValueConverter {
	private boolean numeric;
	private boolean bool;

	JsonArrayConverter(ResultColumn column, ValueCodec valueCodec, ChannelContext typeMapper, ConversionContext context) {
		super(column, valueCodec, typeMapper, context);
	}

	@Override
	public void initialize() {
		switch (column.getDataType()) {
		case java.sql.Types.TINYINT:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.BIGINT:
		case java.sql.Types.REAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			numeric = true;
			break;
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN:
			bool = true;
			break;
		default:
			break;
		}
	}

	@Override
	public String serialize(List<Object> data) throws Exception {
		if (data == null) return null;
		JsonArray array = new JsonArray();
		for (Object value : data) {
			String text = valueCodec.encode(value);
			if (text == null) {
				array.add(JsonNull.INSTANCE);
			} else if (numeric) {
				// For example, encoded text " 42 " becomes the JSON number 42, and text that
				// BigDecimal cannot parse throws.
				array.add(new JsonPrimitive(new java.math.BigDecimal(text.trim())));
			} else if (bool) {
				// Boolean.valueOf gives true only for "true" in any case, and any other text
				// becomes false.
				array.add(new JsonPrimitive(Boolean.valueOf(text.trim())));
			} else {
				array.add(new JsonPrimitive(text));
			}
		}
		return array.toString();
	}

	@Override
	public List<Object> deserialize(String data) throws Exception {
		// A null column value stays null, but the JSON text "null" parses to JsonNull, is not an
		// array, and is rejected below.
		if (data == null) return null;
		JsonElement parsed;
		try {
			parsed = JsonParser.parseString(data);
		} catch (RuntimeException e) {
			throw ErrorFactory.create(ErrorCategory.CORE, "The value of '{0}' is not a JSON array: {1}", new Object[] { column.getName(), Settings.getMessage(e) });
		}
		if (!parsed.isJsonArray()) {
			throw ErrorFactory.create(ErrorCategory.CORE, "The value of '{0}' is not a JSON array.", new Object[] { column.getName() });
		}
		List<Object> out = new ArrayList<Object>();
		// Numbers and booleans are read back as their text, so 42 becomes "42" before the codec
		// decodes it. In [1,[2,3]] the second element stays the text [2,3].
		for (JsonElement e : parsed.getAsJsonArray()) {
			if (e.isJsonNull()) out.add(null);
			else if (e.isJsonPrimitive()) out.add(valueCodec.decode(e.getAsString()));
			else out.add(e.toString());
		}
		return out;
	}
}
