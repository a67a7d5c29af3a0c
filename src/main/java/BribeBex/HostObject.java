package BribeBex;

/**
 * An object the host hands a script by name, such as "_httpheaders", the headers of the HTTP
 * response the script writes to.
 */
public interface HostObject {
    /**
     * Scripts call this to set one header of the response by name.
     */
    void setHeader(String name, String value);
}
