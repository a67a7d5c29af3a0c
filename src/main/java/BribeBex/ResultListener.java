/*
 * Receives a status code alone, or a status with a message and bytes.
 */
package BribeBex;

public interface ResultListener {
   void onStatus(int status);

   void onResult(int status, String message, byte[] data);
}
