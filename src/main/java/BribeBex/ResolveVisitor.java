package BribeBex;

/**
 * Visits the values a ValueResolver resolves.
 */
public interface ResolveVisitor
{
}
