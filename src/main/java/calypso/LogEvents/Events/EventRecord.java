/*
 * Wraps a value Vector without copying it; getValues returns that same Vector, so changes made
 * through it show in the record.
 */
package calypso.LogEvents.Events;

import java.util.Vector;

/** One event of the event log: its values in the order of EventQuery.getEventNames(). */
public class EventRecord
	{
	private final Vector values ;

	public EventRecord( Vector values )
		{
		this.values = values ;
		}

	public Vector getValues( )
		{
		return values ;
		}
	}
