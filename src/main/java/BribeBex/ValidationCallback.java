/*
 * Callback run with an execution context that may throw DriverException.
 */
package BribeBex;

public interface ValidationCallback {
  public void visit(ExecContext context)
      throws DriverException;
}
