/*
 * Contract for opening remote file streams by table and id, and for reading a file's text and size
 * by id.
 */
package BribeBex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface RemoteFileAccess 
{
	InputStream openInputStream(String table, String id, boolean documentBulkFetch) throws IOException, DriverException;
	OutputStream openOutputStream(String table, String id, boolean documentBulkFetch) throws IOException, DriverException;
	String readText(String id) throws IOException, DriverException;
	long getFileSize(String id) throws IOException, DriverException;
}
