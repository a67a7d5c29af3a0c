/*
 * Immutable set of table settings (names, host and port, timeouts, size limits, security flags,
 * prefix, suffix) plus a key list read through KeyedValues. Three constructors chain down to the
 * full one, filling defaults, and the copy helpers build new instances rather than change one.
 */
package BribeBex;

import java.util.List;

public final class TableDefinition
  implements KeyedValues
{
  private final int code;
  private final String name;
  private final String path;
  private final String host;
  private final String owner;
  private final String user;
  private final String alias;
  private final int databaseIndex;
  private final int port;
  private final int timeout;
  private final int retries;
  private final int maxSize;
  private final boolean secure;
  private final boolean sslEnabled;
  private final String prefix;
  private final String suffix;
  private final boolean readOnly;
  private final List<String> keys;

  /**
   * The owner value is used for user as well, and readOnly ends up false.
   */
  public TableDefinition(int code, String name, String path, String host, String owner, String alias, int databaseIndex, int port, int timeout, int retries, int maxSize, boolean secure, boolean sslEnabled, String prefix, String suffix, List<String> keys)
  {
    this(code, name, path, host, owner, owner, alias, databaseIndex, port, timeout, retries, maxSize, secure, sslEnabled, prefix, suffix, keys);
  }

  public TableDefinition(int code, String name, String path, String host, String owner, String user, String alias, int databaseIndex, int port, int timeout, int retries, int maxSize, boolean secure, boolean sslEnabled, String prefix, String suffix, List<String> keys)
  {
    // readOnly defaults to false here.
    this(code, name, path, host, owner, user, alias, databaseIndex, port, timeout, retries, maxSize, secure, sslEnabled, prefix, suffix, false, keys);
  }

  public TableDefinition(int code, String name, String path, String host, String owner, String user, String alias, int databaseIndex, int port, int timeout, int retries, int maxSize, boolean secure, boolean sslEnabled, String prefix, String suffix, boolean readOnly, List<String> keys)
  {
    this.code = code;
    this.name = name;
    this.path = path;
    this.host = host;
    this.owner = owner;
    this.user = user;
    this.alias = alias;
    this.databaseIndex = databaseIndex;
    this.port = port;
    this.timeout = timeout;
    this.retries = retries;
    this.maxSize = maxSize;
    this.secure = secure;
    this.sslEnabled = sslEnabled;
    this.prefix = prefix;
    this.suffix = suffix;
    this.readOnly = readOnly;
    // The list is stored without copying, so every copy made from this instance shares it.
    this.keys = keys;
  }

  /**
   * Takes user and keys from src and everything else from the arguments; this goes through the
   * constructor that sets readOnly to false, so a read-only source yields a writable copy.
   */
  public static TableDefinition copyWithChanges(TableDefinition src, int newCode, String newName, String newPath, String newHost, String newOwner, String newAlias, int newDatabaseIndex, int newPort, int newTimeout, int newRetries, int newMaxSize, boolean newSecure, boolean newSSLEnabled, String newPrefix, String newSuffix)
  {
    return new TableDefinition(newCode, newName, newPath, newHost, newOwner, src.user, newAlias, newDatabaseIndex, newPort, newTimeout, newRetries, newMaxSize, newSecure, newSSLEnabled, newPrefix, newSuffix, src.keys);
  }

  public static TableDefinition copyWithChangesAndAlias(TableDefinition src, int newCode, String newName, String newPath, String newHost, String newOwner, String newUser, String newAlias, int newDatabaseIndex, int newPort, int newTimeout, int newRetries, int newMaxSize, boolean newSecure, boolean newSSLEnabled, String newPrefix, String newSuffix)
  {
    // Same as copyWithChanges except that user also comes from the arguments; readOnly again
    // becomes false.
    return new TableDefinition(newCode, newName, newPath, newHost, newOwner, newUser, newAlias, newDatabaseIndex, newPort, newTimeout, newRetries, newMaxSize, newSecure, newSSLEnabled, newPrefix, newSuffix, src.keys);
  }

  public int getCode()
  {
    return this.code;
  }

  public String getName() {
    return this.name;
  }

  public String getPath() {
    return this.path;
  }

  public String getHost() {
    return this.host;
  }

  public String getOwner() {
    return this.owner;
  }

  public String getUser() { return this.user; }

  public String getAlias() {
    return this.alias;
  }

  public int getDatabaseIndex() {
    return this.databaseIndex;
  }

  public int getPort() {
    return this.port;
  }

  public int getTimeout() {
    return this.timeout;
  }

  public int getRetries() {
    return this.retries;
  }

  public int getMaxSize() {
    return this.maxSize;
  }

  public boolean isSecure() {
    return this.secure;
  }

  public boolean isSslEnabled() {
    return this.sslEnabled;
  }

  public String getPrefix() {
    return this.prefix;
  }

  public String getSuffix() {
    return this.suffix;
  }

  public boolean isReadOnly() {
    return this.readOnly;
  }

  @Override
  public String getKeyValue(String name) {
    // Name lookup and the name list are both derived from the keys list by KeyListUtils.
    return KeyListUtils.getValue(this.keys, name);
  }

  @Override
  public String[] getKeyNames() {
    return KeyListUtils.getNames(this.keys);
  }

  public TableDefinition copy() {
    // Copies every field, readOnly included, but shares the keys list.
    return new TableDefinition(this.code, this.name, this.path, this.host, this.owner, this.user, this.alias, this.databaseIndex, this.port, this.timeout, this.retries, this.maxSize, this.secure, this.sslEnabled, this.prefix, this.suffix, this.readOnly, this.keys);
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // Returns copy() instead of calling Object.clone, so the declared exception is never thrown.
    return copy();
  }
}
