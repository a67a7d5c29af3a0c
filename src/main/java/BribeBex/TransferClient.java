package BribeBex;

/**
 * The file transfer client a LocalFileTransfer data channel works for: the channel copies its
 * proxy and host settings, and reports its events and data to it. The client itself (its
 * control connection and commands) is not part of this driver: a subclass supplies it.
 */
abstract class TransferClient {
    /** The local address to bind data connections to, "" for any. */
    String localHost = "";
    /** The data last received in a listing. */
    byte[] lastData = ByteConstants.EMPTY;

    /**
     * Returns the field as is; "" means bind to any local address.
     */
    public String getLocalHost() {
        return localHost;
    }

    /**
     * The proxy getters below are read by the LocalFileTransfer channel that works for this
     * client.
     */
    public abstract int getProxyType();

    public abstract boolean isProxyEnabled();

    public abstract int getProxyPort();

    public abstract String getProxyHost();

    public abstract String getProxyUser();

    /** The proxy's address, as a connection arriving from it shows it. */
    public abstract String getProxyAddress();

    public abstract String getRemoteHost();

    /** Decodes listing data in the client's character set. */
    public abstract TextCodec getTextCodec();

    /** Lets the client handle pending events while a transfer waits. */
    public abstract void doEvents();

    /**
     * Two forms: an exception, or a numeric code with its description.
     */
    public abstract void fireError(Exception error);

    public abstract void fireError(int code, String description);

    public abstract void fireListLine(String line, int state);

    public abstract void fireTransferStart(int direction);

    /** @param bytesTransferred the bytes so far, -1 when appending */
    public abstract void fireTransfer(int direction, long bytesTransferred, byte[] data);

    public abstract void fireTransferEnd(int direction);

    public abstract void fireStatus(int code);

    public abstract void fireLog(String message);
}
