package BribeBex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the schema files (*.rsd) of a connection in the folder its Location property names.
 */
class SchemaFileReader {
	private final ConnectionContext context;

	public SchemaFileReader(ConnectionContext context, Object options) {
		this.context = context;
	}

	private File folder() {
		String location = context.get("Location");
		return Settings.isNullOrEmpty(location) ? null : new File(location);
	}

	/** One item per schema file, with its name under "rsb:filename". */
	public List<SchemaItem> listSchemaFiles() {
		List<SchemaItem> files = new ArrayList<SchemaItem>();
		File folder = folder();
		File[] found = folder == null ? null : folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".rsd"));
		if (found == null) return files;
		for (File file : found) {
			SchemaItem item = new SchemaItem();
			item.put("rsb:filename", file.getName());
			files.add(item);
		}
		return files;
	}

	public File locate(String fileName) {
		File folder = folder();
		return folder == null ? new File(fileName) : new File(folder, fileName);
	}

	/** The items a schema file describes. */
	public List<SchemaItem> readItems(File file) throws DriverException {
		throw ErrorFactory2.create(new MessageException("Reading the schema file " + file.getName() + " is not available yet."));
	}
}
