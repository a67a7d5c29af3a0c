package BribeBex;

/**
 * Base of the marker types of value suppliers and function sets.
 */
public interface ValueSource2
{
}
