package BribeBex;

/**
 * Base of the types that supply data from a source.
 */
public interface SourceBase
{
}
