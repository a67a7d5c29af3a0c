package BribeBex;

/** A message a MessageSink takes. */
public interface Message {
}
