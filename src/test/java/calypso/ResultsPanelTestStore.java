/*
 * A single dynamic proxy plays ServerConnection, ParentWindow and DataSource at once, so one store
 * can be handed to any code that needs one of these roles, via as(). Calls returning a Vector take
 * the queued answers in the order answer() added them. Every other call is only logged, and
 * returns true for boolean methods or null otherwise. Setting failing makes every interface call
 * throw CatalogException before anything is logged.
 */
package calypso;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/** A test's database for the table views and the account record: answers each query with the
 * next answer given (no rows when none is left) and records each call. */
class ResultsPanelTestStore implements InvocationHandler
	{
	final LinkedList<Vector> answers = new LinkedList<>( ) ;
	final List<String> calls = new ArrayList<>( ) ;
	final List<Object[]> parameters = new ArrayList<>( ) ;
	boolean failing ;
	final Object db = java.lang.reflect.Proxy.newProxyInstance( getClass( ).getClassLoader( ),
		new Class[] { ServerConnection.class, ParentWindow.class, DataSource.class }, this ) ;

	/** Adds an answer: its rows. */
	ResultsPanelTestStore answer( String[]... rows )
		{
		answers.add( rows( rows ) ) ;
		return this ;
		}

	/** The rows as the database hands them: a Vector of Vectors. */
	static Vector rows( String[]... cells )
		{
		Vector rows = new Vector( ) ;
		for ( String[] row : cells )
			rows.add( new Vector( Arrays.asList( row ) ) ) ;
		return rows ;
		}

	<T> T as( Class<T> role )
		{
		return role.cast( db ) ;
		}

	public Object invoke( Object proxy, Method m, Object[] a ) throws Throwable
		{
		// Object's own methods are answered here, so the proxy can be compared, hashed and printed
		// without touching the queue or the log. Equality is identity and the hash is always 0.
		if ( m.getDeclaringClass( ) == Object.class )
			return m.getName( ).equals( "equals" ) ? proxy == a[ 0 ] : m.getName( ).equals( "hashCode" ) ? 0 : "store" ;
		if ( failing )
			throw new CatalogException( "down" ) ;
		// The log entry is the method name, followed by a space and the first argument when that
		// argument is a String.
		calls.add( m.getName( ) + ( a != null && a[ 0 ] instanceof String ? " " + a[ 0 ] : "" ) ) ;
		// Every Object[] argument is kept in call order, so tests can check the values bound to a
		// statement.
		for ( int i = 0 ; a != null && i < a.length ; i++ )
			if ( a[ i ] instanceof Object[] )
				parameters.add( ( Object[] ) a[ i ] ) ;
		if ( m.getReturnType( ) == Vector.class )
			return answers.isEmpty( ) ? new Vector( ) : answers.removeFirst( ) ;
		return m.getReturnType( ) == boolean.class ? Boolean.TRUE : null ;
		}
	}
