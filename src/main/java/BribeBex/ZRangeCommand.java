/*
 * Reads ZRANGE reply elements one at a time from a ResponseReader. Because withScores starts true
 * and is not changed here, each call returns a member and its score and adds two to readCount.
 * complete is set once readCount reaches expectedCount.
 */
package BribeBex;

import java.util.Hashtable;

class ZRangeCommand
	extends CommandBase
{
	private boolean withScores = true;
	
	public ZRangeCommand( String[] values )
	{
		super( values );

		argumentOffset = 1;
		type = RedisCommand.CommandType.ZRANGE;
	}

	@Override
	String[] readArguments( ResponseReader reader )
			throws DataProviderException
	{
		String result = "";
		String data = reader.readLine();
		
		// the header line carries the bulk length after its type marker
		int length = StringHelper.toInt( data.substring( 1, data.length() ), 0 );
		
		// A negative length, as in a null bulk reply, gives a null value without reading any
		// bytes.
		if ( length < 0 )
			result = null;
		else
			result = reader.readBulk( length );
		
		if ( withScores )
		{
			// each member is followed by its score
			readCount += 2;
			String[] results = new String[2];
			
			results[0] = result;
			
			data = reader.readLine();
			
			length = StringHelper.toInt( data.substring( 1, data.length() ), 0 );
			
			if ( length < 0 )
				results[1] = null;
			else
				results[1] = reader.readBulk( length );
			
			// Example: with expectedCount 6, the third pair raises readCount to 6 and marks the
			// command complete.
			if ( readCount >= expectedCount )
			{
				complete = true;
			}
			
			return results;
		}
		
		readCount++;
		if ( readCount >= expectedCount )
			complete = true;
		
		return new String[]{ result };
	}

	@Override
	String countResults( String[] vals )
		throws DataProviderException
	{
		// readCount counts members and scores alike, so halving gives the number of pairs; 6
		// elements read give 3.
		return "" + ( readCount / 2 );
	}

	@Override
	String extractKey( String[] vals )
	{
		return vals[0];
	}

	@Override
	Hashtable buildIndexMap( String[] vals )
	{
		Hashtable result = new Hashtable();
		
		if ( withScores == false )
		{
			// Both branches map position i+1 to index i*2; for four values, 1 maps to 0 and 2 maps
			// to 2.
			for ( int i = 0; i < ( vals.length / 2 ); i++ )
			{
				result.put( "" + ( i + 1 ), i * 2 );
			}
		}
		else
		{
			for ( int i = 0; i < ( vals.length / 2 ); i++ )
			{
				result.put( "" + ( i + 1 ), i * 2 );
			}
		}

		return result;
	}

	@Override
	String extractMember( String[] vals )
	{
		// readArguments puts the score at index 1, so a one-element array, read without scores,
		// has no member value to return.
		if ( vals.length > 1 )
			return vals[1];
		else
			return null;
	}
}
