package BribeBex;

/**
 * A data type of a destination database, as DatabaseMetaData.getTypeInfo lists it: its name,
 * java.sql.Types code, largest precision and scale (as text, empty when the source gives none)
 * and the parameters its CREATE form takes (such as "length" or "precision,scale").
 */
public class TypeInfo {
	public String typeName;
	public int typeCode;
	/**
	 * Empty text, not null, when the source gives no value.
	 */
	public String maxPrecision = "";
	public String maxScale = "";
	public String createParams = "";

	public int getDataType() {
		return typeCode;
	}
}
