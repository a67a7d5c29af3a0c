package BribeBex;

/**
 * Listener notified when a connection is attached or detached.
 */
interface ChangeListener {
    /**
     * Called when a connection is attached.
     * @param    udt the connection.
     */
    public void onAttach(UdtConnection udt);

    /**
     * Called when a connection is detached.
     * @param    udt the connection.
     */
    public void onDetach(UdtConnection udt);
}
