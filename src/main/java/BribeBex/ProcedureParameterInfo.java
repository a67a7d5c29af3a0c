package BribeBex;

/**
 * A parameter of a stored procedure as DatabaseMetaData.getProcedureColumns lists it.
 */
public class ProcedureParameterInfo {
	public final String name;
	public final int dataType;
	public final int direction;

	/**
	 * Keeps only name, type and direction; which procedure it belongs to is left to the caller.
	 */
	public ProcedureParameterInfo(String procedure, String name, int dataType, int direction) {
		this.name = name;
		this.dataType = dataType;
		this.direction = direction;
	}
}
