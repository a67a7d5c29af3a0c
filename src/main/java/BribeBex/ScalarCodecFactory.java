package BribeBex;

/**
 * Codecs of scalar columns: a value is written as its text and read back as the column's type
 * (numbers, booleans, text).
 */
final class ScalarCodecFactory {
	private ScalarCodecFactory() {
	}

	public static ValueCodec create(ProviderConfig config, final ResultColumn column) {
		return new ValueCodec() {
			@Override
			public String encode(Object value) {
				// Null stays null in both directions.
				return value == null ? null : value.toString();
			}

			@Override
			public Object decode(String text) {
				// Text that does not parse as the column's number type makes decode throw.
				return text == null ? null : ResultSetObject.convert(text, column.getDataType());
			}
		};
	}
}
