package BribeBex;

public interface ScriptElementHandler {
  /**
   * Called with the execution context; it signals a failure by throwing DriverException.
   */
  public void visit(ExecContext context)
      throws DriverException;
}
