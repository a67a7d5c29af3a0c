package BribeBex;

/**
 * The properties a connection is opened with. Shared, minimal: data sources take them as they are.
 */
public interface ConnectionProperties {
}
