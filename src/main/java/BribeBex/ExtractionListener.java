package BribeBex;

/**
 * Receives status codes and progress values during extraction.
 */
public abstract interface ExtractionListener
{
  public abstract void onStatus(int paramInt, String paramString);

  public abstract void onProgress(long paramLong, int paramInt);
}
