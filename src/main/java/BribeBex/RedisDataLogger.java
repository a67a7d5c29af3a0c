/*
 * Formats errors and messages and sends each as an event to the telemetry log channel and to a
 * java.util.logging Logger, whichever is present. logThrowable builds an error entry whose text
 * depends on the exception type, then a separate debug entry holding the stack traces of the whole
 * cause chain. Both go through logEvent, which normalizes the script path and maps the category to
 * a logger level.
 */
package BribeBex;

import java.util.logging.Logger;

public class RedisDataLogger
{
	public static String providerName = "Redis Data Provider";
	private static Logger logger = null;
	private TelemetryClient telemetry = null;
	
	RedisDataLogger( TelemetryClient telemetry )
	{
		this.telemetry = telemetry;
	}

	public void logException( String errMsg, Exception ex )
	{
		logThrowable( "", errMsg, ex );
	}

	public void logThrowable( String script, String errMsg, Throwable ex )
	{
		String msg = "";
		
		if ( errMsg != null )
			msg = msg + errMsg + " \n";

		// The message text built so far is dropped, and nothing at all is logged for this
		// exception.
		if ( ex instanceof QuietException )
			return;
		
		if ( ex instanceof DetailedException )
		{
			DetailedException de = (DetailedException)ex;
			
			msg = msg + de.getCode() + ": " + de.getMessage() + " \n";
			msg = msg + de.getDetails();
		}
		else if ( ex instanceof DataProviderException )
		{
			DataProviderException de = (DataProviderException)ex;
			
			msg = msg + de.getCode() + ": " + de.getMessage();
		}
		else
		{
			msg = msg + ExceptionFormatter.format( ex );
		}
		
		logEvent( script, "error", msg );
		// msg is reset here, so the debug entry holds only stack traces: ex's own first, then one
		// InnerException block per cause, outermost to innermost.
		msg = CommonUtils.getStackTrace( ex );
		
		Throwable e = ex;
		// ex must not be null, since getCause is called on it.
		while( e.getCause() != null )
		{
			e = e.getCause();
			
			msg = msg + System.getProperty( "line.separator" );
			msg = msg + "InnerException: " + e.getMessage() + System.getProperty( "line.separator" );
			msg = msg + CommonUtils.getStackTrace( e );
		}
		
		logEvent( script, "debug", "StackTrace: " + msg );
	}

	public void logMessage( String type, String msg )
	{
		logEvent( "", type, msg );
	}

	public void logEvent( String script, String category, String msg )
	{
		// A null or empty message is skipped entirely, with no telemetry and no logger output.
		if ( msg != null && msg.length() > 0 )
		{
			script = CommonUtils.normalize( script );
			script = script.replaceAll( "\\\\", "/" );
			

			// After backslashes become slashes, a path starting with a slash gets a tilde in front
			// and any other path gets tilde-slash; so both a/b and /a/b end up as ~/a/b.
			if ( script.startsWith( "/" ) )
				script = "~" + script;
			
			if ( script.startsWith( "~" ) == false )
				script = "~/" + script;
			
			// Telemetry is published only when a client exists and the log channel name is
			// non-empty.
			if ( telemetry != null && StringHelper.isNullOrEmpty( EventChannels.log ) == false )
			{
				EventData event = new EventData();
				event.put( "script", script );
				event.put( "type", category );
				event.put( "message", msg );
				event.put( "timestamp", timestamp() );
				event.put( "skipjul", "true" );
				if ( telemetry != null )
					telemetry.publish( EventChannels.log, event, null );
			}
			
			if ( logger != null )
			{
				// Category names match without regard to case; debug maps to FINE, and verbose or
				// any unknown category maps to FINER.
				if ( CommonUtils.equalsIgnoreCase( category, "info" ) )
					logger.info( msg );
				else if ( CommonUtils.equalsIgnoreCase( category, "error" ) )
					logger.severe( msg );
				else if ( CommonUtils.equalsIgnoreCase( category, "warning" ) )
					logger.warning( msg );
				else if ( CommonUtils.equalsIgnoreCase( category, "debug" ) )
					logger.fine( msg );
				else if ( CommonUtils.equalsIgnoreCase( category, "verbose" ) )
					logger.finer( msg );
				else
					logger.finer( msg );
			}			
		}
	}

	public static String timestamp()
	{
		DateTime now = new DateTime();
		return now.format( "yyyy-MM-dd'T'HH:mm:ss.fff" );
	}	
}
