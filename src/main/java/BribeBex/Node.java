package BribeBex;

/**
 * A node of a schema tree: linked to its parent and its neighbours. A plain node is a leaf; lists
 * such as NodeList hold children.
 */
public abstract class Node {
    private Node parent;
    private Node next;

    /** The number of children; a leaf has none. */
    public int getSize() {
        return 0;
    }

    public Node getFirst() {
        return null;
    }

    public Node getLast() {
        return null;
    }

    /** The level of the node in its tree. */
    public abstract int getDepth();

    public void addLast(Node node) {
        // A leaf takes no children. The message names the node's tag, which is empty for a node of
        // no kind.
        throw new UnsupportedOperationException(getTag() + " node holds no children.");
    }

    public void add(Node node, int position) {
        throw new UnsupportedOperationException(getTag() + " node holds no children.");
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public Node getNext() {
        return this.next;
    }

    public void setNext(Node next) {
        this.next = next;
    }

    /**
     * The base keeps no link back, so this does nothing; only the next link is stored.
     */
    public void setPrevious(Node previous) {
    }

    /** The kind of the node, e.g. "IX" for an index; empty for a node of no kind. */
    public String getTag() {
        return "";
    }

    public String getName() {
        return "";
    }

    /** The schema object the node stands for; null when it stands for none. */
    public SchemaObject getSource() {
        return null;
    }

    /** What the node belongs to: its parent node unless a subclass says otherwise. */
    public Object getOwner() {
        // This stays null until setParent is called.
        return this.parent;
    }
}
