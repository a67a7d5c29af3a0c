package BribeBex;

/**
 * A node read from an EntryStream: a single Entry or an EntryGroup.
 */
public abstract class EntryNode
{
}
