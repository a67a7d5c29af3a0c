/*
 * Declares an output channel for trace text, with writes split by severity or by a numeric code,
 * plus explicit flush and close.
 */
package BribeBex;

/**
 * Receives trace output.
 */
public interface TraceSink 
{
  public void writeCoded(int type, String command);
  public void write(String command);
  public void writeLine(String command);
  public void writeWarning(String command);
  public void writeError(String command);
  public void writeDebug(String command);
  public void flush();
  public void close();
}
