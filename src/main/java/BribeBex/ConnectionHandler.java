package BribeBex;

/** Opens the connections of a connection profile. */
public interface ConnectionHandler {
}
