package BribeBex;

/**
 * The connection a command runs on, as the cache registry records it: the user it is opened for.
 */
public class ConnectionInfo {
    /**
     * Final, so the recorded user cannot change after it is stored.
     */
    public final String user;

    public ConnectionInfo(String user) {
        this.user = user;
    }
}
