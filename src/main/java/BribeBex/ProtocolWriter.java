/*
 * Contract for a binary protocol writer: string, integer, short and field writes, block writes
 * with flags, and message logging.
 */
package BribeBex;

/**
 * Defines a general interface for binary protocol writers.
 */
public interface ProtocolWriter extends ProtocolEndpoint {

  public void writeString(int offset, String value);

  public void writeInt(int value);

  public void writeBlock(int offset, long block, int flags, byte[] buffer);

  public void writeShort(int value);

  public void writeStringField(int offset, String value);

  public void logMessage(String direction, int channel, String message);
}
