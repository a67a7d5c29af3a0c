package BribeBex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A text value kept in its raw UTF-8 form; two values are equal when their raw bytes are.
 */
public class TextValue {
    private byte[] raw = NamespaceBase.EMPTY_BYTES;

    public TextValue() {
    }

    public String getValue() {
        return new String(this.raw, StandardCharsets.UTF_8);
    }

    /** Null is kept as the empty value. */
    public void setValue(String value) {
        // Null is stored as NamespaceBase.EMPTY_BYTES, the same array the field starts with.
        this.raw = value == null ? NamespaceBase.EMPTY_BYTES : value.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] getRaw() {
        // The array itself is returned, so changes to it change this value.
        return this.raw;
    }

    /** True when other is a byte array, or a TextValue, with the same raw bytes as this value. */
    public boolean equalsRaw(Object other) {
        if (other instanceof TextValue) {
            // A TextValue is compared by its raw bytes; any other type is never equal.
            other = ((TextValue) other).raw;
        }
        return other instanceof byte[] && Arrays.equals(this.raw, (byte[]) other);
    }
}
