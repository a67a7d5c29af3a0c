package BribeBex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The base of the single-entry archive extractors (bzip2, gzip): the archive source (a file or
 * a stream), the state, the extraction of an entry to a file, and the events an
 * ExtractionListener receives.
 * States: 0 idle, 1 done, 2 busy, 3 extracting.
 */
abstract class ArchiveComponent {
    protected int state = 0;
    protected String archiveFile = "";
    protected InputStream archiveStream = null;
    protected boolean closeArchiveStream = true;
    protected boolean cancelled = false;
    protected long bytesProcessed = 0;
    protected long totalBytes = 0;
    protected long totalSize = 0;
    protected long streamLength = -1;
    protected int bufferSize = 65536;
    protected String fileNameEncoding = "UTF-8";
    protected String verifyOption = "";
    protected String pathSeparator = File.separator;
    protected ArchiveStore store = null;
    protected ConnectionOptions connectionOptions = null;

    private final ExtractionListener listener;
    private boolean writeToProgressEvent = false;

    /** Events go to the listener when it is an ExtractionListener. */
    protected ArchiveComponent(Object listener) {
        // Any other listener object is dropped, and every fire method then does nothing.
        this.listener = listener instanceof ExtractionListener ? (ExtractionListener) listener : null;
    }

    /** Gets or sets a property; the base knows none, so every name that reaches it is an error. */
    protected String handleProperty(PropertyRequest property) throws CodedException {
        throw new CodedException(101, "Unknown property: " + property.getName());
    }

    protected String config(PropertyRequest property) throws CodedException {
        return handleProperty(property);
    }

    public boolean isWriteToProgressEvent() {
        return writeToProgressEvent;
    }

    /** Whether extracted data also goes out in progress events. */
    public void setWriteToProgressEvent(boolean value) {
        writeToProgressEvent = value;
    }

    public void setArchiveFile(String value) throws CodedException {
        // Only state 2 or 3 blocks the change; a null name becomes "" and any stream set earlier
        // is dropped.
        if (isBusy()) raiseError(125, "Component is busy.");
        archiveFile = value == null ? "" : value;
        archiveStream = null;
        resetArchive();
    }

    public void setArchive(String value) throws CodedException {
        setArchiveFile(value);
    }

    public void setArchiveStream(InputStream value) {
        archiveStream = value;
        resetArchive();
    }

    /** Drops the reader of the previous archive; called when the archive source changes. */
    protected void resetArchive() {
        release();
    }

    /** Closes what the subclass opened on the archive; the base opens nothing. */
    protected void release() {
    }

    public boolean isBusy() {
        return state == 2 || state == 3;
    }

    protected void raiseError(int code, String message) throws CodedException {
        throw new CodedException(code, message);
    }

    /** Rethrows an error of an extraction as a CodedException, after resetting the state. */
    protected void handleError(Exception error) throws CodedException {
        // State goes back to 0 first, so the component is not left busy after a failed extraction.
        state = 0;
        // Other exceptions are wrapped, so callers only ever see a CodedException.
        throw error instanceof CodedException ? (CodedException) error : new CodedException(error);
    }

    /** The path with '/' and '\' turned into this system's separator. */
    protected String normalizePath(String path) {
        return path == null ? "" : path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
    }

    protected String normalizeFileName(String name) {
        return normalizePath(name);
    }

    /** The part of a path after its last separator. */
    protected String getFileName(String path) {
        // Both separators count on every system; with none, i is -1 and the whole path is
        // returned. Example: "a/b\c.txt" gives "c.txt".
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(i + 1);
    }

    /** The part of a path before its last separator, or "". */
    protected String getDirectoryPart(String path) {
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        // "dir/file" gives "dir"; "/file" and "file" both give "".
        return i < 0 ? "" : path.substring(0, i);
    }

    protected void ensureDirectory(String directory) {
        new File(directory).mkdirs();
    }

    /**
     * Writes an entry's data to the file at path (appending when merge is set), passing each
     * chunk to onData when the component is a DataListener. Returns false, writing nothing, when
     * the path is empty; the caller then reads the entry through itself.
     *
     * @param name the entry's name, for events
     * @param info the entry's time or size (not needed to write it)
     */
    protected boolean extractEntry(String path, String name, InputStream data, long info, int index, boolean merge, Object options)
            throws IOException {
        if (Settings.isNullOrEmpty(path)) return false;
        byte[] buffer = new byte[bufferSize];
        // merge opens the file for appending; otherwise an existing file is truncated. The file is
        // closed on error, the data stream is not.
        try (OutputStream out = new FileOutputStream(path, merge)) {
            int read;
            // Stops on cancel, at end of stream or on a read of 0 bytes; after a cancel the file
            // keeps what was written so far.
            while (!cancelled && (read = data.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, read);
                bytesProcessed += read;
                // The buffer is reused by the next read, so onData must copy whatever it keeps.
                if (this instanceof DataListener) ((DataListener) this).onData(buffer, 0, read);
            }
        }
        return true;
    }

    protected void fireBeginFile(int index, boolean[] skip) {
        if (listener != null) listener.onStatus(index, "Begin file");
    }

    protected void fireStartFile(int index, boolean[] skip) {
        fireBeginFile(index, skip);
    }

    protected void fireEndFile(int index) {
        if (listener != null) listener.onStatus(index, "End file");
    }

    /** A chunk of extracted data was processed; bytesDone counts all so far. */
    protected void fireProgress(byte[] data, int length, String name, long bytesDone) {
        if (listener != null) listener.onProgress(bytesDone, percentOf(bytesDone));
    }

    protected void fireDataIn(byte[] data, int length, String name, long bytesDone) {
        fireProgress(data, length, name, bytesDone);
    }

    /** Progress of the given data type, from the bytes processed so far. */
    protected void fireProgress(int dataType) {
        if (listener != null) listener.onProgress(bytesProcessed, percentOf(bytesProcessed));
    }

    protected void setPercentDone(int percent) {
        // The percent is passed as given, without the cap percentOf applies.
        if (listener != null) listener.onProgress(bytesProcessed, percent);
    }

    private int percentOf(long done) {
        // totalSize wins when known; with neither total known the percentage is 0.
        long total = totalSize > 0 ? totalSize : totalBytes;
        // Capped at 100; for example 50 of 200 bytes gives 25.
        return total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
    }
}
