package BribeBex;

import java.io.InputStream;

/**
 * One part of a MIME message: a text body or a data stream, with its content type, disposition,
 * name and file name.
 */
public class MimePart implements Cloneable {
    /**
     * A new part is plain text with an empty name and no data stream.
     */
    protected String contentType = "text/plain";
    private String name = "";
    private InputStream dataStream = null;

    public void setBody(String body) {
    }

    public void setFileName(String fileName) {
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public InputStream getDataStream() {
        return this.dataStream;
    }

    public void setDataStream(InputStream dataStream) {
        this.dataStream = dataStream;
    }

    public void setDisposition(String disposition) {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The copy shares the data stream with this part. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Because the copy is shallow, reading the stream through either part moves it for both.
        return super.clone();
    }
}
