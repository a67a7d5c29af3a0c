package BribeBex;

/**
 * Represents IX node.
 */
class IxNode extends NodeList {

    /**
     * Underlying schema object.
     */
    private SchemaObject source;

    /**
     * Initializes a new instance.
     *
     * @param source The SchemaObject.
     */
    public IxNode(SchemaObject source) {
        // The same object is returned as both source and owner.
        this.source = source;
    }

    /**
     * The tag for this object.
     * @return The tag name.
     */
    @Override
    public String getTag() {
        return "IX";
    }

    /**
     * Gets the name for this object.
     *
     * @return The object name.
     */
    @Override
    public String getName() {
        return source.getName();
    }

    /**
     * Gets the depth for this object.
     *
     * @return the depth for this object.
     */
    @Override
    public int getDepth() {
        // The depth is fixed at 3 for every IX node.
        return 3;
    }

    /**
     * Gets the underlying SchemaObject.
     *
     * @return The SchemaObject.
     */
    @Override
    public SchemaObject getSource() {
        return source;
    }

    /**
     * The owner object.
     *
     * @return The underlying SchemaObject.
     */
    @Override
    public SchemaObject getOwner() {
        return source;
    }

}
