/*
 * Declares the Redis reads and writes a connection adds to RemoteFileAccess; each may fail with
 * IOException or DriverException.
 */
package BribeBex;

import java.io.IOException;

public interface RedisOperations extends RemoteFileAccess
{
    ValueEntry[] multiGet(String k1, String v1, String v2) throws IOException, DriverException;

    boolean setIfAbsent(String key, String value) throws IOException, DriverException;

    String getField(String t1, String t2) throws IOException, DriverException;

    String getValue(String tableName) throws IOException, DriverException;
}
