package BribeBex;

/**
 * An extra part attached to a query statement, such as a hint.
 */
public interface SqlExtra extends SqlNode
{
}
