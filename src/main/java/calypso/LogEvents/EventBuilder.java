/*
 * Returns a fresh four-value Vector on every call and writes nothing itself. The id is stored as
 * decimal text, and the time comes from AppUtils at the moment of the call.
 */
package calypso.LogEvents;

import java.util.Vector;

import calypso.Utilities.AppUtils;

/** Builds the values of a log event, in the order of the event log (EventQuery). */
public class EventBuilder
	{
	/** A key change of an account: [account id, time, "auth", old key -> new key]. */
	public Vector build( String oldKey, String newKey, long id )
		{
		Vector values = new Vector( 4 ) ;
		values.add( String.valueOf( id ) ) ;
		values.add( AppUtils.getTimestamp( ) ) ;
		values.add( "auth" ) ;
		values.add( oldKey + " -> " + newKey ) ;
		return values ;
		}
	}
