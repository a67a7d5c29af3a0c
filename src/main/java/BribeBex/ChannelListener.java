/*
 * Declares an empty interface that only extends ListenerBase and adds no members of its own.
 */
package BribeBex;

public interface ChannelListener
	extends ListenerBase
{
}
