/*
 * Read-only view of connection settings: URL, credentials, server, port, database, schema, named
 * options with or without defaults, and alias resolution.
 */
package BribeBex;

public interface ConnectionSettings2 {

  public String getUrl();

  public String getUser();

  public String getOption(String key);

  public String getPassword();

  public String resolveAlias(String alias);

  public String getServer();

  public String getPort();

  public String getOptionOrDefault(String key);

  public String getDatabase();

  public String getSchema();
}
