package BribeBex;

/** A channel's context; ChannelContext2 and the value converters are typed by it. */
public interface ChannelContext {
}
