package BribeBex;

/** Where a RandomBytesGenerator's output goes. */
public interface OutputTarget {
}
