package BribeBex;

/**
 * The origin a value or result was built from.
 */
public interface Source
{
}
