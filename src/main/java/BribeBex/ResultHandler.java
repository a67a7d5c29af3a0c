/*
 * Callback receiving a status code with its description, and a count with an offset.
 */
package BribeBex;

public interface ResultHandler {
    public void handleStatus(int code, String desc);

    public void handleCount(long count, int offset);

}
