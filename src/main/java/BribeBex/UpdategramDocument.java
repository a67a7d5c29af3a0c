/*
 * Parses updategram XML once, in the constructor, into sync blocks, one per sync element in
 * document order; each block holds a SyncStatement per row position of a before and its following
 * after.
 */
package BribeBex;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An updategram: sync elements holding before and after elements, whose child elements are rows
 * (element name = table, attributes = columns; attributes of the updategram namespace and xmlns
 * are not columns). A before is paired with the after that follows it, rows in the same position.
 */
class UpdategramDocument {
	static final String NAMESPACE = "urn:schemas-microsoft-com:xml-updategram";

	private final SyncBlock[] syncs;

	public UpdategramDocument(String text) throws DriverException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setExpandEntityReferences(false);
			// DOCTYPE declarations are refused and entity references not expanded, so a document
			// with a DOCTYPE fails here and is reported as not valid XML.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text == null ? "" : text)));
		} catch (Exception e) {
			throw ErrorFactory.create(ErrorCategory.STMT, "The updategram is not valid XML: {0}", new Object[] { Settings.getMessage(e) });
		}
		List<SyncBlock> blocks = new ArrayList<SyncBlock>();
		// Sync elements are matched by local name in any namespace and at any depth, in document
		// order.
		NodeList found = doc.getElementsByTagNameNS("*", "sync");
		for (int i = 0; i < found.getLength(); i++) {
			blocks.add(readSync((Element) found.item(i)));
		}
		syncs = blocks.toArray(new SyncBlock[blocks.size()]);
	}

	public SyncBlock[] getSyncs() {
		return syncs;
	}

	private static SyncBlock readSync(Element sync) {
		SyncBlock block = new SyncBlock();
		List<Element> before = null;
		// A before waits for the next after; for before, before, after the first before becomes a
		// pair with no after rows, and an after with no pending before is paired with null.
		for (Element part : children(sync)) {
			if ("before".equals(part.getLocalName())) {
				if (before != null) addPair(block, before, null);
				before = children(part);
			} else if ("after".equals(part.getLocalName())) {
				addPair(block, before, children(part));
				before = null;
			}
		}
		if (before != null) addPair(block, before, null);
		return block;
	}

	private static void addPair(SyncBlock block, List<Element> before, List<Element> after) {
		// Pairs run to the longer list: a before with two rows and an after with one give (b0, a0)
		// and (b1, null).
		int n = Math.max(before == null ? 0 : before.size(), after == null ? 0 : after.size());
		for (int i = 0; i < n; i++) {
			Element b = before != null && i < before.size() ? before.get(i) : null;
			Element a = after != null && i < after.size() ? after.get(i) : null;
			// At least one of the two rows exists for every i below n.
			String table = (a != null ? a : b).getLocalName();
			block.add(new SyncStatement(table, columns(b), columns(a)));
		}
	}

	private static Map<String, String> columns(Element row) {
		if (row == null) return null;
		Map<String, String> values = new LinkedHashMap<String, String>();
		NamedNodeMap attrs = row.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			String ns = attr.getNamespaceURI();
			if (NAMESPACE.equals(ns) || "http://www.w3.org/2000/xmlns/".equals(ns)) continue;
			// Attributes without a namespace-aware local name fall back to their node name; the
			// map keeps the order the DOM lists them in.
			values.put(attr.getLocalName() == null ? attr.getNodeName() : attr.getLocalName(), attr.getNodeValue());
		}
		return values;
	}

	private static List<Element> children(Element parent) {
		List<Element> out = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) out.add((Element) n);
		}
		return out;
	}
}
