package BribeBex;

/**
 * The source of the credentials a node connection is opened with (the connection context).
 */
public interface CredentialProvider {
}
