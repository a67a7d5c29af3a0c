package BribeBex;

/**
 * Provider of a reader instance.
 */
class ReaderFactory {
    /**
     * Reader returned when no specific reader applies.
     */
    public static RowReader defaultReader = new NullReader();

    /**
     * Reader provider, it associates a reader implementation with
     * given request version.
     *
     * @param major   major version of the request the reader is to be used with.
     * @param minor   minor version of the request the reader is to be used with.
     * @param context channel over which data will be read.
     * @return instance of the reader associated with the given request version
     * @throws Exception
     */
    public static RowReader createReader(int major, int minor, ChannelContext context) throws Exception {
        // Only major versions -4 to -2 with minor version 12 get a real reader; every other pair
        // gets the shared default reader.
        switch (major) {
            case -4:
            case -3:
            case -2:
                if (minor == 12) {
                    return new ReaderImpl(context);
                } else {
                    // The default reader is one static instance, so all callers share it.
                    return defaultReader;
                }

            default:
                return defaultReader;
        }
    }

}
