package BribeBex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The stored procedure CreateSchema: writes the schema file of a table (TableName) into the
 * folder of the Location property, as FileName or TableName.rsd. The file is a script whose
 * info element (the one InfoSection handles) carries title (the table) and other:keypattern
 * (the pattern of its keys), with one attr element per column: name, xs:type (the type names
 * RowLock reads: string, integer, double, boolean, date, datetime), key, readonly, columnsize,
 * and other:sourcecolumnname / other:sourcecolumntype / other:isscore where the column has them.
 * Attribute values are escaped for XML and for FormatParser (\ [ ]). Emits one row with the
 * path of the file in column FileName.
 */
public class CreateSchemaProcedure implements Command {
	static final String SCRIPT_NS = "http://ops.example/ns?v2/";
	static final String OTHER_NS = "http://other.example/ns?v1";

	@Override
	public String getDescription() {
		return "Writes the schema file of a table into the Location folder.";
	}

	@Override
	public void execute(CommandContext context) throws DriverException {
		try {
			// The data access chain of the current command yields its RedisConnection3 session.
			RedisConnection3 conn = RunCommandHandler.findConnection((DataAccess) context.getParam("DATAACCESS"));
			ConnectionContext connection = (ConnectionContext) context.getParam("connection");
			String tableName = context.getStringParam("TableName");
			if (Settings.isNullOrEmpty(tableName)) {
				throw ErrorFactory2.create(new MessageException("A TableName is required when executing CreateSchema"));
			}
			// A name that matches no table stops here, before any file is written.
			String keyPattern = findKeyPattern(conn, tableName);
			if (keyPattern == null) {
				throw ErrorFactory2.create(new MessageException.Builder().message("Could not find the table '{0}'.", tableName).build());
			}
			String fileName = context.getStringParam("FileName");
			// Without a FileName the file is the table name with .rsd added.
			if (Settings.isNullOrEmpty(fileName)) fileName = tableName + ".rsd";
			File file = new File(fileName);
			// An absolute FileName ignores Location; a relative one needs it.
			if (!file.isAbsolute()) {
				String location = connection == null ? null : connection.get("Location");
				if (Settings.isNullOrEmpty(location)) {
					throw ErrorFactory2.create(new MessageException("CreateSchema needs the Location property or an absolute FileName."));
				}
				file = new File(location, fileName);
			}
			String text = write(tableName, keyPattern, conn.getColumns(null, null, tableName, null));
			// Parent folders are created as needed; an existing file is overwritten.
			if (file.getParentFile() != null) Files.createDirectories(file.getParentFile().toPath());
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			// The row reports the path the file was written to.
			context.setValue("FileName", file.getPath());
			context.addRow();
		} catch (Exception e) {
			throw ErrorFactory2.wrap(e);
		}
	}

	/** The key pattern of a table given by DefineTables, a schema file or the table patterns; null when no table has the name. */
	private static String findKeyPattern(RedisConnection3 conn, String tableName) throws Exception {
		RowLock lock = conn.getSession();
		// Tables from DefineTables are looked up first and win over discovered ones of the same
		// name.
		KeyEntry entry = lock.getSettings().definedTables.get(Settings.toKey(tableName));
		if (entry == null) {
			// Called for its effect on the settings before tables is read; tables can still be
			// null after it.
			lock.getTableNames();
			if (lock.getSettings().tables != null) entry = lock.getSettings().tables.get(Settings.toKey(tableName));
		}
		return entry == null ? null : entry.keyPattern;
	}

	/** The text of the schema file. */
	static String write(String tableName, String keyPattern, ResultColumn[] columns) {
		StringBuilder out = new StringBuilder();
		out.append("<rsb:script xmlns=\"").append(SCRIPT_NS).append("\" xmlns:rsb=\"").append(SCRIPT_NS)
				.append("\" xmlns:other=\"").append(OTHER_NS).append("\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n");
		out.append("  <rsb:info title=\"").append(escape(tableName)).append("\" other:keypattern=\"").append(escape(keyPattern)).append("\">\n");
		for (ResultColumn column : columns) {
			// Names are escaped; the type names need no escaping.
			out.append("    <attr name=\"").append(escape(column.name)).append("\" xs:type=\"").append(typeName(column.dataType)).append('"');
			if (column.key) out.append(" key=\"true\"");
			if (column.readOnly) out.append(" readonly=\"true\"");
			// columnsize is written only for a positive length.
			if (column.length > 0) out.append(" columnsize=\"").append(column.length).append('"');
			for (String property : new String[] { "SourceColumnName", "SourceColumnType", "IsScore" }) {
				String value = column.getProperty(property);
				// The attribute name is the property name in lower case, e.g.
				// other:sourcecolumnname.
				if (value != null) out.append(" other:").append(property.toLowerCase()).append("=\"").append(escape(value)).append('"');
			}
			out.append(" />\n");
		}
		out.append("  </rsb:info>\n");
		out.append("</rsb:script>\n");
		return out.toString();
	}

	private static String typeName(int dataType) {
		switch (dataType) {
		case 16: return "boolean";
		case 4: return "integer";
		case 8: return "double";
		case 91: return "date";
		case 93: return "datetime";
		// Any other type code is written as string.
		default: return "string";
		}
	}

	private static String escape(String value) {
		StringBuilder out = new StringBuilder();
		// One pass, so a backslash added by escaping is not escaped again; the value must not be
		// null.
		for (char c : value.toCharArray()) {
			switch (c) {
			// Backslash and brackets are escaped for FormatParser, the rest for XML.
			case '\\': out.append("\\\\"); break;
			case '[': out.append("\\["); break;
			case ']': out.append("\\]"); break;
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
