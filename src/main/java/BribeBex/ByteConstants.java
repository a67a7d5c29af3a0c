package BribeBex;

/**
 * Shared byte array constants.
 */
class ByteConstants {

  /**
   * Shared zero-length array; callers can use it in place of null, since nothing can be written
   * into it.
   */
  public static final byte[] EMPTY = new byte[0];
}
