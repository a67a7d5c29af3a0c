/*
 * Callback interface for data events: codes with messages, string tuples, binary payloads and code
 * details.
 */
package BribeBex;

public interface DataEventListener {
    void notifyCode(int code, String message);

    void notifyPair(String s1, String s2, String s3, String s4);

    void notifyBinary(String s1, String s2, String s3, byte[] b);

    void notifyCodeDetail(int code, String s2, String s3);
}
