package BribeBex;

/**
 * A JDBC driver class a data-access adapter connects through.
 */
public interface DriverInfo {
    String getDriverClassName();

    DriverInfo copy();

    /** The driver of that class; fails when the class cannot be loaded as a java.sql.Driver. */
    static DriverInfo load(String driverClass) throws Exception {
        DriverInfoBase info = new DriverInfoBase(driverClass);
        // An instance is made here only to check the class, and it is discarded.
        info.getDriver();
        return info;
    }
}
