/*
 * Returns the servlet request's body stream. The argument must be an HttpServletRequest, or the
 * cast throws ClassCastException.
 */
package BribeBex;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

class HttpRequestStreams
{
	public static InputStream getRequestInputStream(Object httpRequest) throws IOException
	{
		return ((HttpServletRequest)httpRequest).getInputStream();
	}
}
