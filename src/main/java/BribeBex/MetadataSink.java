package BribeBex;

/**
 * The type of the objects schema metadata is written to; SchemaWriter lists the calls.
 */
public interface MetadataSink {
}
