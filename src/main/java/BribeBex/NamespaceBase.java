package BribeBex;

/**
 * Base of the small value holders (credentials, MIME parts, namespace and reply records): they can
 * be cloned, and share one empty byte array for content that is not set.
 */
public class NamespaceBase implements Cloneable {
    /**
     * Every holder shares this one array; it has no elements, so nothing can ever be written into
     * it.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** The charset the holder's content is in; null when the holder declares none. */
    public String getCharset() {
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
