package BribeBex;

import java.sql.Driver;

/**
 * A DriverInfo for a named driver class; subclasses may name a fixed class instead.
 */
public class DriverInfoBase implements DriverInfo {
    private final String driverClassName;

    public DriverInfoBase() {
        // This leaves the class name null, so a subclass using it must override
        // getDriverClassName.
        this(null);
    }

    public DriverInfoBase(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    @Override
    public String getDriverClassName() {
        return this.driverClassName;
    }

    @Override
    public DriverInfo copy() {
        return new DriverInfoBase(this.driverClassName);
    }

    /** A new instance of the driver class, loaded through the context class loader. */
    public Driver getDriver() throws Exception {
        // The class is initialized (true), so its static initializers run. Every call gives a new
        // instance.
        Class<?> c = Class.forName(getDriverClassName(), true, Thread.currentThread().getContextClassLoader());
        return (Driver) c.getDeclaredConstructor().newInstance();
    }
}
