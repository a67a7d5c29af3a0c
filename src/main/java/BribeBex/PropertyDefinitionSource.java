package BribeBex;

/**
 * A connection-property table: one flat array with 19 strings per property (name, display name,
 * type, default, choices, description, required, category, visible, ...). Each table class answers
 * under one of these names; the others keep their default and return null.
 */
interface PropertyDefinitionSource {
    /**
     * Null means the table answers under another of these names, not that it is empty.
     */
    default String[] getPropertyDefinitions() { return null; }

    /**
     * A table of n properties holds 19 × n strings; e.g. 3 properties make 57.
     */
    default String[] getConnectionProperties() { return null; }

    default String[] getConnectionPropertyMetadata() { return null; }

    default String[] getPropertyMetadata() { return null; }

    default String[] getProperties() { return null; }

    default String[] describeProperties() { return null; }

    default String[] getMetadata() { return null; }
}
