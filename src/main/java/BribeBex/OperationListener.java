/*
 * Callback interface through which operations report errors, warnings, progress, status codes,
 * information, details, start and end markers, free text, steps and records, with flush() to push
 * out anything buffered. Every parameter is positional and unnamed, so implementers must rely on
 * the caller's order of arguments.
 */
package BribeBex;

public interface OperationListener
{
  public abstract void notifyError(String paramString1, String paramString2, int paramInt, String paramString3);

  public abstract void notifyWarning(String paramString1, String paramString2, String paramString3);

  public abstract void flush();

  public abstract void notifyProgress(String paramString1, String paramString2, int paramInt, String paramString3);

  public abstract void notifyCode(int paramInt, String paramString);

  public abstract void notifyInfo(String paramString1, String paramString2);

  public abstract void notifyDetail(String paramString1, String paramString2, String paramString3, String paramString4);

  public abstract void notifyStart(String paramString1, String paramString2, String paramString3);

  public abstract void notifyEnd(String paramString1, String paramString2, String paramString3);

  public abstract void notifyText(String paramString);

  public abstract void notifyStep(String paramString1, String paramString2, String paramString3, String paramString4);

  public abstract void notifyRecord(int paramInt1, String paramString1, int paramInt2, String paramString2, String paramString3, String paramString4, String paramString5, int paramInt3);
}
