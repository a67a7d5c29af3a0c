/*
 * Data access for MariaDB that loads a JDBC driver class by name, wraps it in a driver-backed
 * access object, and delegates metadata reads to that object; it also turns on driver schema and
 * driver type use in the access options and recognizes MariaDB URLs or driver names.
 */
package BribeBex;

import java.util.HashMap;

/**
 * Data access implementation for MariaDB, backed by the CData JDBC driver.
 */
public class MariaDBAccess extends JdbcAccessBase {

  private JdbcDriverAccess dataAccess;

  public MariaDBAccess(Monitor monitor) {
    super(monitor);

    if (dataAccess == null) {

      DriverInfo driver = null;

      try {
        driver = DriverInfo.load("cdata.jdbc.mariadb.MariaDBDriver");
      } catch(Exception e) {
        // A failed driver load stops construction with an unchecked exception that carries the
        // original cause.
        throw new RuntimeException( "[MariaDB] Creating CDATAMariaDBDataAccess is failed.", e);
      }

      dataAccess = new JdbcDriverAccess(monitor, "MariaDB", driver);
      this.setDataAccess(dataAccess);
    }
  }

  @Override
  public AccessOptions configureOptions() {

    // Base options are taken first, then both driver flags are forced on over whatever the base
    // set.
    options = super.configureOptions();
    this.options.useDriverSchema = true;
    this.options.useDriverTypes = true;

    return this.options;
  }

  @Override
  public String getProductName() {
    return "MariaDB";
  }

  @Override
  protected DriverInfo loadDriver(
    String url, 
    String domain, 
    HashMap<String, String> properties) throws Exception {

    return DriverInfo.load("cdata.jdbc.mariadb.MariaDBDriver");
  }

  /**
   * Returns the metadata of the underlying data access.
   */
  @Override
  protected MetadataInfo getMetadata() {
    return this.dataAccess.readMetadata();
  }

  @Override
  protected String connect(HashMap<String, String> properties) throws Exception {
    // Direct connect is not supported by this access class; every call ends in a DriverException.
    throw new DriverException("MariaDB", "The CDatMariaDB could not invoked this method." );
  }

  /**
   * Tells whether the given URL or driver name refers to MariaDB.
   * @param url
   * @return
   */
  static public boolean acceptsUrl(String url) {

    // Null or empty input is rejected before either pattern is tested.
    return !Settings.isNullOrEmpty(url) &&
      (Settings.matches(url, "mariadb") ||
        Settings.matches(url, "cdata.jdbc.mariadb.MariaDBDriver"));
  }
}
