package BribeBex;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The state of one script run: the parameters and options, the items (named items, the input items
 * read from a feed, and the stacks of current and output items), the map scopes of keyword blocks,
 * the tags being run, and the stream the response is written to.
 */
public class ExecContext {
    /** The stream the response is written to; null when the run writes none. */
    public OutputStream outputStream = null;
    public ExecOptions options = new ExecOptions();
    public ExecScope scope = new ExecScope();
    public HashMap<String, String> parameters = new HashMap<String, String>();
    /** The folder relative paths are read from; null for the working directory. */
    public String basePath = null;

    private int position = 0;
    private final Stack<Object> activeTags = new Stack<Object>();
    private DriverException lastError = null;
    private int errorPosition = 0;

    private final Hashtable<String, ResponseContext> items = new Hashtable<String, ResponseContext>();
    private final Vector<ResponseContext> inputs = new Vector<ResponseContext>();
    private final Stack<ResponseContext> currentItems = new Stack<ResponseContext>();
    private final Stack<ResponseContext> outputs = new Stack<ResponseContext>();
    private ResponseContext feed = null;
    private final HashMap<String, HostObject> objects = new HashMap<String, HostObject>();
    private MapScope mapScope = new MapScope();
    private int nameCounter = 0;

    /** Records the line of the tag being run. */
    public void setPosition(int position) {
        this.position = position;
    }

    /** Marks the tag as running. */
    public void enter(Object tag) {
        this.activeTags.push(tag);
    }

    /** Marks the tag, and any tag it left running, as done. */
    public void exit(Object tag) {
        int at = this.activeTags.lastIndexOf(tag);
        if (at != -1) {
            this.activeTags.setSize(at);
        }
    }

    /** Records the error a tag failed with, and the line it failed at. */
    public void onError(Object tag, DriverException error) {
        this.lastError = error;
        this.errorPosition = this.position;
    }

    public HashMap<String, String> getParams() {
        return this.parameters;
    }

    public HostObject getObject(String name) {
        return this.objects.get(name);
    }

    /** The item of that name, case ignored; null when there is none. */
    public ResponseContext findItem(String name) {
        for (String key : this.items.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return this.items.get(key);
            }
        }
        return null;
    }

    public ResponseContext getOrCreateItem(String name) {
        ResponseContext item = findItem(name);
        if (item == null) {
            item = new ResponseContext(name);
            this.items.put(name, item);
        }
        return item;
    }

    /** A name, starting with prefix, that no item has yet. */
    public String uniqueName(String prefix) {
        String name;
        do {
            name = prefix + (++this.nameCounter);
        } while (findItem(name) != null);
        return name;
    }

    /** Adds an item read from the input feed. */
    public void addInput(ResponseContext item) {
        this.inputs.add(item);
    }

    /**
     * The input item of that name, case ignored: one read from the input feed or else a named
     * item; null when there is none.
     */
    public ResponseContext getInput(String name) {
        for (ResponseContext item : this.inputs) {
            if (item.getName() != null && item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return findItem(name);
    }

    /** The output item of that name, made when there is none yet. */
    public ResponseContext getOutput(String name) {
        return getOrCreateItem(name);
    }

    /** The item on top of the current-item stack, or the unnamed item when the stack is empty. */
    public ResponseContext getCurrentItem() {
        return this.currentItems.isEmpty() ? getOrCreateItem("") : this.currentItems.peek();
    }

    public void pushItem(ResponseContext item) {
        this.currentItems.push(item);
    }

    public ResponseContext popItem() {
        return this.currentItems.pop();
    }

    public void pushOutput(ResponseContext item) {
        this.outputs.push(item);
    }

    public ResponseContext popOutput() {
        return this.outputs.pop();
    }

    /** The feed-level item: the attributes of the feed itself rather than of one entry. */
    public ResponseContext getFeedContext() {
        if (this.feed == null) {
            this.feed = new ResponseContext("feed");
        }
        return this.feed;
    }

    /** The map scope the last keyword block published. */
    public MapScope getMapScope() {
        return this.mapScope;
    }

    public MapScope newMapScope() {
        return new MapScope();
    }

    /**
     * Publishes a keyword block's values: the scope becomes the current map scope, and each value
     * is set on the item (or, when it is null, on the item named by the label) as prefix:key, or
     * as key when prefix is null. A namespace URI, when given, is declared for the prefix.
     */
    public void addEntry(String label, MapScope scope, ResponseContext item, String prefix, String namespaceUri) {
        this.mapScope = scope;
        if (item == null && label != null && label.length() > 0) {
            item = getOrCreateItem(label);
        }
        if (item == null) {
            return;
        }
        for (String key : scope.keySet()) {
            item.setAttribute(prefix == null ? key : prefix + ":" + key, scope.get(key));
        }
        if (prefix != null && namespaceUri != null) {
            item.setNamespace(prefix, namespaceUri);
        }
    }

    /** The session the run belongs to (shared by the contexts forked from it); null for none. */
    public Object session = null;
    /** The cache the run reads through (shared by forks); null for none. */
    public Object cache = null;
    private int flags = 0;
    private MessageListener listener = null;
    private final Stack<ResponseContext> records = new Stack<ResponseContext>();
    private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    private HashMap<String, ScriptOperation> operations = new HashMap<String, ScriptOperation>();

    /** Flags of the run, a bit set (8: forks start without the current record). */
    public boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    /** The record the run works on: the last one pushed, or null. */
    public ResponseContext getRecord() {
        return this.records.isEmpty() ? null : this.records.peek();
    }

    public void pushRecord(ResponseContext record) {
        this.records.push(record);
    }

    public ResponseContext popRecord() {
        return this.records.pop();
    }

    public void setAttribute(String name, Object value) {
        if (value == null) {
            this.attributes.remove(name);
        } else {
            this.attributes.put(name, value);
        }
    }

    /**
     * A context for a call made from this one: it shares the scope, session, cache, operations and
     * output stream, sends its results to listener, and starts on the record (when not null). The
     * caller sets its options.
     */
    public ExecContext fork(MessageListener listener, ExecScope scope, Object session, ResponseContext record) {
        ExecContext copy = new ExecContext();
        copy.outputStream = this.outputStream;
        copy.basePath = this.basePath;
        copy.scope = scope;
        copy.session = session;
        copy.cache = this.cache;
        copy.listener = listener;
        copy.operations = this.operations;
        if (record != null) {
            copy.pushRecord(record);
        }
        return copy;
    }

    /**
     * Runs the named operation on the input record (or the current record when input is null);
     * its result items go to listener, or to the run's listener when that is null. The parameters,
     * when given, are set before the call.
     */
    public void executeCommand(String name, ResponseContext input, ResponseContext output, Hashtable parameters,
            MessageListener listener) throws DriverException {
        ScriptOperation operation = name == null ? null : this.operations.get(name.toLowerCase());
        if (operation == null) {
            throw new DriverException("rsb:call", "Unknown operation: " + name + ".");
        }
        if (parameters != null) {
            PropertyBinder.apply(this, parameters);
        }
        ExecContext target = listener == null ? this : fork(listener, this.scope, this.session, null);
        if (target != this) {
            target.options = this.options;
            target.parameters.putAll(this.parameters);
        }
        ResponseContext record = input != null ? input : getRecord();
        operation.run(target, record == null ? new ResponseContext("") : record);
        if (output != null && record != null) {
            for (Object n : record.getAttributeNames(null, false)) {
                output.setAttribute((String) n, record.getValue((String) n, false));
            }
        }
    }

    /** Runs the operations of the pipeline in order, each on the input record. */
    public void executePipeline(PipelineCall call, ResponseContext input, ResponseContext output, Hashtable parameters,
            MessageListener listener) throws DriverException {
        for (String name : call.getOperations()) {
            executeCommand(name, input, output, parameters, listener);
        }
    }
}
