package BribeBex;

import java.util.Arrays;

/** A value held as bytes, also set and read as UTF-8 text. */
class ValueBuffer {
    private byte[] bytes = new byte[0];

    public void clear() {
        bytes = new byte[0];
    }

    public void setBytes(byte[] value) {
        // The array is copied, so later changes to the caller's array leave the buffer unchanged.
        bytes = value == null ? new byte[0] : value.clone();
    }

    public byte[] getBytes() {
        // A copy is returned, so callers cannot change the held bytes.
        return bytes.clone();
    }

    public int length() {
        return bytes.length;
    }

    /** Cuts the value to the length or pads it with zeros. */
    public void setLength(int length) {
        // A negative length throws NegativeArraySizeException.
        bytes = Arrays.copyOf(bytes, length);
    }

    public void setString(String value) {
        bytes = Settings.toBytes(value);
    }

    public String getString() {
        return Settings.bytesToString(bytes);
    }

    /** The value as a decimal integer, or 0 when it is not one. */
    public int toInt() {
        try {
            // Trimmed first, so " 42 " gives 42; values outside int range also give 0.
            return Integer.parseInt(getString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
