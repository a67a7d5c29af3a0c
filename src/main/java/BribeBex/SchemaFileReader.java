package BribeBex;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the schemas of a connection: the ones its SchemaProvider gives (setSchemaDefinition), or
 * else the schema files (*.rsd) in the folder its Location property names. A schema is a script
 * (the one CreateSchema writes): an info element (the keyword InfoSection handles) whose title
 * names the table and whose other:keypattern gives the pattern of its keys, holding one attr
 * element per column.
 */
class SchemaFileReader {
	private final ConnectionContext context;
	private final SchemaProvider provider;

	public SchemaFileReader(ConnectionContext context, Object options) {
		this.context = context;
		// When the context has a provider, it replaces the Location folder in every lookup.
		this.provider = context == null ? null : context.getSchemaProvider();
	}

	/** A schema to read: a file of the folder, or a schema of the provider by name. */
	static final class Source {
		final String name;
		final File file;
		final SchemaProvider provider;

		Source(String name, File file, SchemaProvider provider) {
			this.name = name;
			this.file = file;
			this.provider = provider;
		}

		String read() throws Exception {
			// Provider schemas are read by name, files as UTF-8 text.
			if (provider != null) return provider.getSchema(name);
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
	}

	private File folder() {
		String location = context == null ? null : context.get("Location");
		// With no Location there is no folder, and a file name stands on its own.
		return Settings.isNullOrEmpty(location) ? null : new File(location);
	}

	/** One item per schema (the provider's, else the folder's files), with its name under "rsb:filename". */
	public List<SchemaItem> listSchemaFiles() throws Exception {
		List<SchemaItem> files = new ArrayList<SchemaItem>();
		if (provider != null) {
			List<String> names = provider.listSchemas();
			for (int i = 0; names != null && i < names.size(); i++) {
				SchemaItem item = new SchemaItem();
				item.put("rsb:filename", names.get(i));
				files.add(item);
			}
			return files;
		}
		File folder = folder();
		// Only names ending in .rsd, in any case; listFiles returns null when the folder is
		// missing or cannot be listed.
		File[] found = folder == null ? null : folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".rsd"));
		if (found == null) return files;
		// Sorted so listings and readTables follow a fixed order.
		java.util.Arrays.sort(found);
		for (File file : found) {
			SchemaItem item = new SchemaItem();
			item.put("rsb:filename", file.getName());
			files.add(item);
		}
		return files;
	}

	public Source locate(String fileName) {
		if (provider != null) return new Source(fileName, null, provider);
		File folder = folder();
		// Without a folder the name resolves against the working directory.
		return new Source(fileName, folder == null ? new File(fileName) : new File(folder, fileName), null);
	}

	/** The items a schema describes: its table (from the info element), then its columns. */
	public List<SchemaItem> readItems(Source source) throws DriverException {
		String text;
		try {
			text = source.read();
		} catch (Exception e) {
			throw ErrorFactory2.create(new MessageException.Builder()
					.message("The schema '{0}' could not be read: {1}", source.name, Settings.getMessage(e)).build());
		}
		// A null text from the provider is reported as empty.
		if (text == null) {
			throw ErrorFactory2.create(new MessageException.Builder().message("The schema '{0}' is empty.", source.name).build());
		}
		return parse(source.name, text);
	}

	/**
	 * The table of each schema that declares a key pattern: for each schema, its first item with
	 * other:keypattern (as RedisConnection3.createSettings takes it). A schema that cannot be read
	 * is logged and left out.
	 */
	public List<SchemaItem> readTables() throws Exception {
		List<SchemaItem> tables = new ArrayList<SchemaItem>();
		for (SchemaItem file : listSchemaFiles()) {
			String fileName = file.get("rsb:filename");
			if (Settings.isEmpty(fileName)) continue;
			try {
				for (SchemaItem item : readItems(locate(fileName))) {
					// Column keys all start with "attr:", so only an info element's item can
					// match; per schema only the first such item is kept.
					if (!Settings.isEmpty(item.get("other:keypattern"))) {
						tables.add(item);
						break;
					}
				}
			} catch (DriverException e) {
				// Read and parse errors arrive as DriverException, so one bad schema is logged and
				// skipped instead of ending the listing.
				if (context != null) context.getLogger().log(1, LogCategory.METADATA, "Skipped the schema {0}: {1}", fileName, e.getMessage());
			}
		}
		return tables;
	}

	/**
	 * Parses the text of a schema into items. The table item has "rsb:filename", the info
	 * element's plain attributes as "info:title", "info:description", ... and its prefixed ones as
	 * written ("other:keypattern"); each column item has "rsb:filename", the table's "info:title"
	 * and its attr element's attributes as "attr:name", "attr:xs:type", ... Attribute values are
	 * templates: escapes (\[ \] \\) are resolved, while a value holding a formatter ("[...]") or
	 * not being a valid template is kept as written.
	 */
	static List<SchemaItem> parse(String name, String text) throws DriverException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// No DOCTYPE is accepted, so a schema that declares one fails to parse.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Errors are thrown, not also printed.
			builder.setErrorHandler(new DefaultHandler());
			root = builder.parse(new InputSource(new StringReader(text))).getDocumentElement();
		} catch (Exception e) {
			throw ErrorFactory2.create(new MessageException.Builder()
					.message("The schema '{0}' is not a valid script: {1}", name, Settings.getMessage(e)).build());
		}
		ScriptDocument document = new ScriptDocument(name, null);
		List<SchemaItem> items = new ArrayList<SchemaItem>();
		collect(toScript(root, document), name, items);
		return items;
	}

	/** Adds the items of every info element at or below the element. */
	private static void collect(ScriptElement element, String name, List<SchemaItem> items) throws DriverException {
		// Other elements are walked through; once an info element is found, its children are
		// searched only for attr elements.
		if (!element.getType().equals("info")) {
			for (Object child : element.getChildren()) collect((ScriptElement) child, name, items);
			return;
		}
		// The info keyword checks its attributes: unknown ones must carry the "other" prefix.
		element.handler = new InfoSection(element);
		SchemaItem table = new SchemaItem();
		table.put("rsb:filename", name);
		for (Object o : element.attributes) {
			Attribute attr = (Attribute) o;
			// Unprefixed attributes get "info:" (title becomes info:title); prefixed ones keep
			// their prefix (other:keypattern).
			String key = attr.getPrefix().isEmpty() ? "info:" + attr.getName() : attr.getPrefix() + ":" + attr.getName();
			table.put(key, value(attr, element));
		}
		items.add(table);
		for (Object o : element.getChildren()) {
			ScriptElement child = (ScriptElement) o;
			if (!child.getType().equals("attr")) continue;
			SchemaItem column = new SchemaItem();
			column.put("rsb:filename", name);
			// Each column carries its table's title so it can be matched to that table.
			column.put("info:title", table.get("info:title"));
			for (Object a : child.attributes) {
				Attribute attr = (Attribute) a;
				// Any prefix is kept after "attr:", so xs:type becomes attr:xs:type.
				column.put("attr:" + (attr.getPrefix().isEmpty() ? "" : attr.getPrefix() + ":") + attr.getName(), value(attr, child));
			}
			items.add(column);
		}
	}

	private static String value(Attribute attr, ScriptElement element) {
		String written = attr.getValue();
		try {
			FormatParser parser = new FormatParser(written, element);
			// A value with a formatter is kept as written; otherwise escapes are resolved, so
			// \[a\] gives [a].
			return parser.hasFormatter() ? written : parser.evaluate(null);
		} catch (DriverException e) {
			// An invalid template keeps its written text instead of failing the schema.
			return written;
		}
	}

	/** The element as a ScriptElement tree; namespace declarations are not attributes. */
	private static ScriptElement toScript(Element element, ScriptDocument document) {
		ScriptElement script = new ScriptElement(element.getTagName(), document);
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attr = attributes.item(i);
			String qualified = attr.getNodeName();
			// Namespace declarations are skipped; other prefixed attributes keep their qualified
			// name.
			if (qualified.equals("xmlns") || qualified.startsWith("xmlns:")) continue;
			script.attributes.add(new Attribute(qualified, attr.getNodeValue()));
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				script.addChild(toScript((Element) child, document));
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				// A body exists only when text or CDATA appears; comments and processing
				// instructions are dropped.
				if (script.body == null) script.body = new StringBuffer();
				script.body.append(child.getNodeValue());
			}
		}
		return script;
	}
}
