/*
 * Builds an Atom feed as XML text in a buffer and streams it out one entry at a time. begin
 * chooses the feed context and the operation description to embed. The first writeEntry call
 * writes the XML declaration, the feed start tag with its xmlns attributes, and the feed header.
 * Every writeEntry call then appends one entry and flushes. The prefixDeclarations table is handed
 * to every AtomEntryWriter, so prefixes already declared on the feed element are known when the
 * header and entries are written.
 */
package BribeBex;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class AtomFeedWriter implements ResponseWriter {
    /**
     * Holds XML text not yet sent; flushBuffer swaps in an empty buffer after each successful
     * write.
     */
    private StringBuffer buffer;
    private boolean headerWritten;
    private ResponseContext feedElement;
    /**
     * Preferred destination; when null, flushBuffer falls back to the ExecContext's stream.
     */
    public OutputStream outputStream;
    public boolean autoFlush;
    /**
     * Reused helper: after set(prefix, uri), its declaration field holds the xmlns text for that
     * pair, so set must come before declaration is read.
     */
    private NamespaceDeclaration namespaces;
    /**
     * Maps a prefix to its xmlns attribute text; a present key means the prefix is already
     * declared on the feed element, which stops it being declared twice.
     */
    private Hashtable prefixDeclarations;
    private OperationInfo responseBody;

    public AtomFeedWriter() {
        this.buffer = null;
        this.headerWritten = false;
        this.feedElement = null;
        this.outputStream = null;
        this.autoFlush = true;
        this.namespaces = null;
        this.prefixDeclarations = null;
        this.responseBody = null;
        this.buffer = new StringBuffer();
        this.namespaces = new NamespaceDeclaration();
        this.prefixDeclarations = new Hashtable();
    }

    /**
     * Writes, in order: the fixed namespaces, the prefixes from the feed context's namespace map,
     * and the prefixes found in attribute names of the feed context and the first entry. It then
     * closes the start tag and writes the operation XML, then the header or a plain generator
     * element. It must run before any entry is appended, because entries rely on the prefixes
     * declared here.
     */
    private void writeHeader(ExecContext context, ResponseContext data) {
        this.headerWritten = true;
        this.buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        this.buffer.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" ");
        this.buffer.append("xmlns:rsb=\"http://www.feedvendor.example/ns?RsbOps/v2/\" ");
        this.buffer.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
        this.prefixDeclarations.put("rsb", "xmlns:rsb=\"http://www.feedvendor.example/ns?RsbOps/v2/\"");
        this.buffer.append("xmlns:x=\"http://www.feedvendor.example/ns?RsbOps/v2/anonymous/\" ");
        this.prefixDeclarations.put("x", "xmlns:x=\"http://www.feedvendor.example/ns?RsbOps/v2/anonymous/\"");
        this.prefixDeclarations.put("dc", "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
        // begin may already have set feedElement; it is only fetched here when it is still null.
        if (context != null && this.feedElement == null) {
            this.feedElement = context.getFeedContext();
        }
        if (this.feedElement != null) {
            // The rss prefix is not declared here, and declareNamespaces skips it, so this
            // attribute adds no xmlns attribute.
            this.feedElement.setAttribute("rss:generator", XmlHelper.escape("FeedServer - http://www.feedvendor.example"));
            HashMap namespaces = this.feedElement.getNamespaces();
            Enumeration keys = Settings.keys(namespaces);
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String uri = (String) namespaces.get(key);
                this.namespaces.set(key, uri);
                // Only undeclared prefixes are added; a map entry for "dc" leaves the fixed dc
                // declaration in place.
                if (this.prefixDeclarations.get(key) == null) {
                    this.prefixDeclarations.put(key, this.namespaces.declaration);
                    this.buffer.append(" " + this.namespaces.declaration);
                }
            }
            this.declareNamespaces(this.feedElement);
        }
        if (data != null) {
            // The first entry's prefixes are declared on the feed element because the start tag
            // closes just below; prefixes first seen in later entries get no declaration here.
            this.declareNamespaces(data);
        }
        this.buffer.append(">");
        if (this.responseBody != null) {
            this.buffer.append(this.responseBody.toXml());
        }
        if (this.feedElement != null) {
            // The feed context's values become the feed header through an AtomEntryWriter with
            // entry wrapping off, sharing the same prefix table.
            AtomEntryWriter headerWriter = new AtomEntryWriter(this.prefixDeclarations, true, this.feedElement);
            headerWriter.compact = true;
            headerWriter.wrapEntry = false;
            this.buffer.append(headerWriter.write());
        } else {
            this.buffer.append("<generator uri=\"http://www.feedvendor.example\" version=\"v2\">" + XmlHelper.escape("FeedServer - http://www.feedvendor.example") + "</generator>");
        }
    }

    /**
     * Adds one xmlns attribute per undeclared prefix used in data's attribute names. A name with
     * no ':' needs the "x" declaration. A prefixed name uses the namespace data reports for it, or
     * else binds the prefix to the anonymous namespace URI. For example, "foo:id" with no known
     * namespace for foo yields xmlns:foo bound to the anonymous URI.
     */
    private void declareNamespaces(ResponseContext data) {
        Vector names = data.getAttributeNames((String) null, false);
        for (int i = 0; i < names.size(); ++i) {
            String name = (String) names.elementAt(i);
            int pos = 0;
            // Names without a ':' prefix need the anonymous "x" namespace.
            if ((pos = name.indexOf(':')) == -1) {
                if (this.prefixDeclarations.get("x") != null) {
                    continue;
                }
                this.prefixDeclarations.put("x", "xmlns:x=\"http://www.feedvendor.example/ns?RsbOps/v2/anonymous/\"");
                this.buffer.append(" xmlns:x=\"http://www.feedvendor.example/ns?RsbOps/v2/anonymous/\"");
            } else {
                String prefix = name.substring(0, pos);
                // rss-prefixed names never get a declaration.
                if (prefix.equals("rss") || this.prefixDeclarations.get(prefix) != null) {
                    continue;
                }
                String ns = data.getNamespace(prefix);
                if (ns != null) {
                    this.namespaces.set(prefix, ns);
                    this.prefixDeclarations.put(prefix, this.namespaces.declaration);
                    this.buffer.append(" " + this.namespaces.declaration);
                } else {
                    this.prefixDeclarations.put(prefix, "xmlns:" + prefix + "=\"" + "http://www.feedvendor.example/ns?RsbOps/v2/anonymous/" + "\"");
                    this.buffer.append(" xmlns:" + prefix + "=\"" + "http://www.feedvendor.example/ns?RsbOps/v2/anonymous/" + "\"");
                }
            }
        }
    }

    @Override
    public void writeEntry(ExecContext context, ResponseContext data) throws DriverException {
        // The header is written once, from the context and data of the first entry.
        if (!this.headerWritten) {
            this.writeHeader(context, data);
            this.headerWritten = true;
        }
        AtomEntryWriter writer = new AtomEntryWriter(this.prefixDeclarations, false, data);
        writer.compact = true;
        this.buffer.append(writer.write());
        // Each entry is flushed at once, so output goes out entry by entry instead of at the end.
        this.flushBuffer(context);
    }

    /**
     * Encodes the buffer with Encoding.getBytes and writes it to this writer's stream, or to the
     * context's stream when that is null. If neither stream exists, the text is dropped. Any
     * exception becomes a DriverException.
     */
    private void flushBuffer(ExecContext context) throws DriverException {
        try {
            OutputStream stream = this.outputStream;
            byte[] bytes = Encoding.getBytes(this.buffer.toString());
            if (stream == null && context.outputStream != null) {
                stream = context.outputStream;
            }
            if (stream != null) {
                stream.write(bytes);
                stream.flush();
            }
            // Reached only after a successful write; on an exception the buffer keeps its text.
            this.buffer = new StringBuffer();
        } catch (Exception ex) {
            throw new DriverException("rsb:atom_repsonse", "Unable to write an ATOM feed to the response stream.The write failed because of the following error." + ErrorFormatter.describe(ex));
        }
    }

    @Override
    public void begin(ExecContext context) throws DriverException {
        if (this.feedElement == null) {
            this.feedElement = context.getFeedContext();
        }
        if (context.scope.rootStack.size() > 0) {
            RootElement root = (RootElement) context.scope.rootStack.peek();
            if (root != null) {
                this.responseBody = root.getOperation();
            }
        } else {
            String opCode = this.feedElement.getValue("_opname", false);
            if (opCode != null) {
                this.responseBody = (OperationInfo) context.scope.operations.get(opCode);
            }
        }
    }
}
