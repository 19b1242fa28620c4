/*
 * Answers are filed under the query text, a "/" and the column count, e.g. answer("7", 2, …) under
 * "7/2". queryRows rebuilds the same key from its two arguments. Each call hands out fresh row
 * copies, so a caller that edits its rows cannot change what a later identical query returns.
 * Every call other than queryRows is treated as a write: its first argument goes into updates and
 * true is returned.
 */
package calypso;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** A test's database for the settings panel and the multimedia views: answers a query by its text and
 * its number of columns (no rows when none is given; answers given twice for one query are used in turn,
 * the last one stays), fails where asked, and records the updates. */
public class SettingsPanelTestStore implements InvocationHandler
	{
	final Map<String, LinkedList<Object>> answers = new HashMap<>( ) ;
	public final List<Object> updates = new ArrayList<>( ) ;
	public final ServerConnection db = ( ServerConnection ) Proxy.newProxyInstance( getClass( ).getClassLoader( ),
		new Class[] { ServerConnection.class }, this ) ;

	/** Answers the query with these rows. */
	public SettingsPanelTestStore answer( String sql, int columns, String[]... rows )
		{
		return put( sql, columns, ResultsPanelTestStore.rows( rows ) ) ;
		}

	/** Fails the query. */
	public SettingsPanelTestStore fail( String sql, int columns )
		{
		return put( sql, columns, new CatalogException( "down" ) ) ;
		}

	SettingsPanelTestStore put( String sql, int columns, Object answer )
		{
		// Answers for one key queue up in the order they were given.
		answers.computeIfAbsent( sql + "/" + columns, k -> new LinkedList<>( ) ).add( answer ) ;
		return this ;
		}

	public Object invoke( Object proxy, Method m, Object[] a ) throws Throwable
		{
		if ( m.getDeclaringClass( ) == Object.class )
			return m.getName( ).equals( "equals" ) ? proxy == a[ 0 ] : m.getName( ).equals( "hashCode" ) ? 0 : "store" ;
		if ( m.getName( ).equals( "queryRows" ) )
			{
			LinkedList<Object> l = answers.getOrDefault( a[ 0 ] + "/" + ( ( Vector ) a[ 1 ] ).size( ), new LinkedList<>( ) ) ;
			// With no answer queued the result is no rows. With more than one, the first is taken
			// off. The last one is never removed, so it answers every later call.
			Object r = l.isEmpty( ) ? new Vector( ) : l.size( ) > 1 ? l.removeFirst( ) : l.getFirst( ) ;
			// A queued CatalogException is thrown instead of returning rows.
			if ( r instanceof Exception )
				throw ( Exception ) r ;
			Vector copy = new Vector( ) ;
			for ( Object row : ( Vector ) r )
				copy.add( new Vector( ( Vector ) row ) ) ;
			return copy ;
			}
		// This is the statement text for a single update, or the Vector for a batch.
		updates.add( a[ 0 ] ) ;
		return Boolean.TRUE ;
		}
	}
