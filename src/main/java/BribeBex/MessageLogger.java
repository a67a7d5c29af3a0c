/*
 * Receives a message together with an array of arguments to log.
 */
package BribeBex;

public interface MessageLogger {

  void log(String message, Object[] args);
}
