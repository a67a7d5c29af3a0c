package BribeBex;

/**
 * The statement or clause that holds a compound query.
 */
public interface SqlOwner
{
}
