package BribeBex;

/** The handler a profile uses when it needs nothing of its own. */
public class DefaultConnectionHandler implements ConnectionHandler {
}
