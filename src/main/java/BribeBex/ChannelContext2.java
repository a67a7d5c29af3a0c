/*
 * Adds no members, so any ChannelContext2 is simply a ChannelContext.
 */
package BribeBex;

public interface ChannelContext2
	extends ChannelContext
{

}
