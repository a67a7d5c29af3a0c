package BribeBex;

/**
 * A function that SQL text can call by name.
 */
public interface SqlFunction
{
}
