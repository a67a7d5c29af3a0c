/*
 * Limits reading of an underlying stream to a window: the constructor skips startPos bytes, then
 * read() returns at most length bytes, with -1 meaning no limit. A short or failed skip is stored
 * and thrown on the first read. Only single-byte read() is overridden, so bulk reads come from
 * InputStream's default loop over it. close() closes the source only when asked to.
 */
package BribeBex;

import java.io.IOException;
import java.io.InputStream;

class RangeInputStream extends InputStream
{
  private InputStream source;
  private long remaining;
  private IOException skipError = null;
  private boolean closeSource = true;

  RangeInputStream(InputStream theStream, long startPos, long length, boolean closeStream)
  {
    this.source = theStream;

    try
    {
      if (this.source.skip(startPos) != startPos)
      {
        this.skipError = new IOException();
      }
    }
    catch (IOException e)
    {
      this.skipError = e;
    }

    this.remaining = length;
    this.closeSource = closeStream;
  }

  public int read() throws IOException
  {
    if (this.skipError != null) {
      throw this.skipError;
    }

    // -1 means no length limit
    if (this.remaining == -1L) {
      return this.source.read();
    }
    if (this.remaining > 0L) {
      this.remaining -= 1L;
      return this.source.read();
    }

    return -1;
  }

  public void close() throws IOException
  {
    if (this.closeSource)
      this.source.close();
  }
}
