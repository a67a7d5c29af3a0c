package BribeBex;

import java.io.ByteArrayOutputStream;

/** A growable byte array that bytes are appended to. */
class ByteArrayBuilder extends ByteArrayOutputStream {
    public void append(byte value) {
        write(value);
    }

    public void append(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public byte byteAt(int index) {
        // This reads the internal buffer directly, so index must be below size(); later bytes are
        // not written data.
        return buf[index];
    }
}
