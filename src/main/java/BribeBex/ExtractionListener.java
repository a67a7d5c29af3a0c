/*
 * Callback contract that receives a status string for an index and progress updates.
 */
package BribeBex;

public abstract interface ExtractionListener
{
  public abstract void onStatus(int index, String status);

  public abstract void onProgress(long paramLong, int paramInt);
}
