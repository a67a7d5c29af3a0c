package BribeBex;

/** One end of a binary protocol, such as a ProtocolWriter. */
public interface ProtocolEndpoint {
}
