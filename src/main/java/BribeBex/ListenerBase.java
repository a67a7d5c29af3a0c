package BribeBex;

/** The base type of listeners, such as ChannelListener. */
public interface ListenerBase {
}
