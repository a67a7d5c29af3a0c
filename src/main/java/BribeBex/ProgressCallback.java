/*
 * Callback that receives a progress value as an int.
 */
package BribeBex;

public interface ProgressCallback {
   void onProgress(int progress);
}
