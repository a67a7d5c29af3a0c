package BribeBex;

/**
 * Base of the types that supply a value.
 */
public interface ValueBase
{
}
