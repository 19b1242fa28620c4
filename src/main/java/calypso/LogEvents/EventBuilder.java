package calypso.LogEvents;

import java.util.Date;
import java.util.Vector;

/** Builds the values of a log event. */
public class EventBuilder
	{
	/** A key change of an account: [time, account id, old key, new key]. */
	public Vector build( String oldKey, String newKey, long id )
		{
		Vector values = new Vector( 4 ) ;
		values.add( new Date( ) ) ;
		values.add( Long.valueOf( id ) ) ;
		values.add( oldKey ) ;
		values.add( newKey ) ;
		return values ;
		}
	}
