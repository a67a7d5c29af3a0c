package BribeBex;

/**
 * An object of a database schema (table, view, index, ...) known by its name.
 */
public interface SchemaObject {
    /**
     * The name the schema object is known by.
     */
    String getName();
}
