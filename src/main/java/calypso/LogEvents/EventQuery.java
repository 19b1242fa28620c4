/*
 * The constructor builds one SQL statement and its parameters from an optional reference and date
 * range. getEvents then runs it as a prepared query and wraps each row in an EventRecord. Every
 * public constructor funnels into the private one. An object made with no arguments has no store
 * or SQL, so only getEventNames can be used on it.
 */
package calypso.LogEvents;

import java.util.Arrays;
import java.util.Vector;

import calypso.CatalogException;
import calypso.ClientInfo;
import calypso.LogEvents.Events.EventRecord;

/** Reads the event log, the table event (see tables.sql): all events, or those of one reference,
 * in a date range, or both; in date order when asked. */
public class EventQuery
	{
	/**
	 * Same order as the SELECT list; getEvents passes these as the result columns.
	 */
	private static final String[] NAMES = { "ref", "event_date", "kind", "detail" } ;
	private ClientInfo store ;
	private String sql ;
	private Object[] parameters ;

	/** A query of nothing: for the event names. */
	public EventQuery( )
		{
		}

	public EventQuery( ClientInfo store, boolean ordered )
		{
		this( store, null, null, null, ordered ) ;
		}

	public EventQuery( ClientInfo store, boolean ordered, String start, String end )
		{
		this( store, null, start, end, ordered ) ;
		}

	public EventQuery( ClientInfo store, String ref )
		{
		this( store, ref, null, null, true ) ;
		}

	public EventQuery( ClientInfo store, String ref, String start, String end )
		{
		this( store, ref, start, end, true ) ;
		}

	private EventQuery( ClientInfo store, String ref, String start, String end, boolean ordered )
		{
		this.store = store ;
		Vector values = new Vector( 3 ) ;
		String where = "" ;
		// A null ref adds no condition and no parameter.
		if ( ref != null )
			{
			where = " WHERE ref = ?" ;
			values.add( ref ) ;
			}
		// The range is added only when start is given, and end is bound as it is, so a start
		// without an end binds a null upper bound.
		if ( start != null )
			{
			where += ( ref == null ? " WHERE" : " AND" ) + " event_date BETWEEN ? AND ?" ;
			values.add( start ) ;
			values.add( end ) ;
			}
		// The constructors taking a ref always pass true, so their results are always in date
		// order.
		sql = "SELECT ref, event_date, kind, detail FROM event" + where + ( ordered ? " ORDER BY event_date" : "" ) ;
		parameters = values.toArray( ) ;
		}

	/** The names of an event's values. */
	public Vector getEventNames( )
		{
		// A new Vector on each call, so callers can change it without touching NAMES.
		return new Vector( Arrays.asList( NAMES ) ) ;
		}

	public Vector getEvents( ) throws CatalogException
		{
		Vector events = new Vector( ) ;
		// Each row is cast to a Vector; a CatalogException from the store propagates to the
		// caller.
		for ( Object row : store.queryRowsPrepared( sql, parameters, getEventNames( ) ) )
			events.add( new EventRecord( ( Vector ) row ) ) ;
		return events ;
		}
	}
