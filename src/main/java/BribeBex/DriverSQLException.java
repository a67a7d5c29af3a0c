/*
 * Exposes the driver exception behind a SQLException as an InternalDriverException, and walks its
 * records in the order getRecords returns them to look up, format and visit. The SQLException
 * itself carries the message, the cause and a vendor code.
 */
package BribeBex;

import cdata.jdbc.redis.IDriverExceptionVisitor;
import cdata.jdbc.redis.IDriverSQLException;

import java.sql.SQLException;

/**
 * The SQLException the driver throws: its records, taken from the driver exceptions behind it,
 * can be searched by source and code and walked with an IDriverExceptionVisitor.
 */
public class DriverSQLException extends SQLException implements IDriverSQLException {
    private final InternalDriverException internal;

    public DriverSQLException(String message, Throwable cause) {
        // SQLState is null. The vendor code is the cause's error code only when the cause is a
        // DriverException, and 0 otherwise.
        super(message, null, cause instanceof DriverException ? ((DriverException) cause).getErrorCode() : 0, cause);
        // With no cause, a CORE DriverException with the same message is wrapped instead, so
        // internal is never null.
        this.internal = new InternalDriverException(cause != null ? cause : new DriverException(ErrorCategory.CORE.name(), message));
    }

    @Override
    public boolean containsErrorSource(String errorSource) {
        return getErrorCodeFromSource(errorSource) != -1;
    }

    @Override
    public int getErrorCodeFromSource(String errorSource) {
        for (InternalDriverException.Record record : internal.getRecords()) {
            // The first matching record wins, with sources compared ignoring case; a null source
            // matches nothing and gives -1.
            if (errorSource != null && errorSource.equalsIgnoreCase(record.getSource())) return record.getCode();
        }
        return -1;
    }

    @Override
    public boolean containsErrorCode(int code) {
        for (InternalDriverException.Record record : internal.getRecords()) {
            if (record.getCode() == code) return true;
        }
        return false;
    }

    @Override
    public String findErrorProperty(String name) {
        for (InternalDriverException.Record record : internal.getRecords()) {
            // The value comes from the first record that holds the name, even when that value is
            // null.
            if (record.attributes.containsKey(name)) return record.attributes.get(name);
        }
        return null;
    }

    @Override
    public String formatErrorRecords() {
        StringBuilder text = new StringBuilder();
        for (InternalDriverException.Record record : internal.getRecords()) {
            text.append(record.message).append(' ').append(record.attributes).append('\n');
        }
        return text.toString();
    }

    @Override
    public void visit(Object visitor) throws Exception {
        IDriverExceptionVisitor v = (IDriverExceptionVisitor) visitor;
        v.exceptionInfo(getMessage());
        int key = 0;
        for (InternalDriverException.Record record : internal.getRecords()) {
            // Keys count from "1" while the index counts from 0, so the third record gets key "3"
            // and index 2.
            v.nextRecordFromTop(String.valueOf(++key), key - 1, "error", record.message, record.attributes);
        }
    }

    @Override
    public InternalDriverException unwrap() {
        return internal;
    }
}
