package BribeBex;

/**
 * What a data source does itself: when overrideStatements is set, the statement types listed are
 * handled by the source rather than by the driver.
 */
public class SourceCapabilities {
    public boolean overrideStatements = false;
    /**
     * A new instance is false with no types, so it claims no statements.
     */
    public String[] statementTypes = new String[0];
}
