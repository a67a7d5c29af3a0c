package BribeBex;

/** One field of a binary record: read from and written to a buffer at its position. */
abstract class FieldBase {
    /** The field's offset in its record. */
    protected int position;

    /** Whether the field always takes the same number of bytes. */
    public abstract boolean isFixedSize();

    public abstract void read(FrameBuffer source);

    public abstract void write(FrameBuffer target);
}
