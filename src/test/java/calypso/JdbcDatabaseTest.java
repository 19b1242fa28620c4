/*
 * Drives JdbcDatabase over dynamic proxies in place of a JDBC driver. Db.connect plants a new
 * proxy Connection in the private connection field and logs a fresh auto-commit flag, so
 * autoCommits counts connections, and every proxy made from that connection shares the flag. The
 * proxy records transaction and execute calls in calls and fails them with codes taken from
 * failures. This lets the tests check error reporting, the reconnect on code -2, and per-table
 * commits.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class JdbcDatabaseTest
	{
	/** The error codes the next calls fail with (0: the call works), the calls made, the connections opened. */
	final LinkedList<Integer> failures = new LinkedList<>( ) ;
	final List<String> calls = new ArrayList<>( ) ;
	final List<boolean[]> autoCommits = new ArrayList<>( ) ;

	/** The program's database on a test's connection: a new one on each connect, in auto-commit mode as drivers open them,
	 * refusing commit and rollback in that mode as drivers do. */
	class Db extends JdbcDatabase
		{
		Db( ) throws CatalogException
			{
			}

		public void connect( )
			{
			boolean[] autoCommit = { true } ;
			autoCommits.add( autoCommit ) ;
			try
				{
				// connection is private to JdbcDatabase, so this subclass sets it by reflection.
				Field field = JdbcDatabase.class.getDeclaredField( "connection" ) ;
				field.setAccessible( true ) ;
				field.set( this, jdbc( Connection.class, autoCommit, null ) ) ;
				}
			catch ( ReflectiveOperationException e )
				{
				throw new IllegalStateException( e ) ;
				}
			}
		}

	/** A JDBC object; a result set lists the tables "a" and "b". */
	Object jdbc( Class<?> type, boolean[] autoCommit, Iterator<String> tables )
		{
		// Holds the table name the last next call moved to, for getString to return.
		String[] row = { null } ;
		return Proxy.newProxyInstance( getClass( ).getClassLoader( ), new Class[] { type }, ( proxy, m, a ) -> {
			String name = m.getName( ) ;
			// Only these calls are logged and can fail; every other call just returns a value.
			if ( name.matches( "setAutoCommit|rollback|commit|execute.*" ) )
				{
				calls.add( name ) ;
				Integer code = failures.poll( ) ;
				// && binds tighter than ||, so the call fails if its queued code is non-zero, or
				// if it is commit or rollback while auto-commit is on. An empty queue gives null,
				// which is reported as code 0.
				if ( code != null && code != 0 || ! name.startsWith( "set" ) && ! name.startsWith( "exec" ) && autoCommit[ 0 ] )
					throw new SQLException( name, "", code == null ? 0 : code ) ;
				}
			if ( name.equals( "setAutoCommit" ) )
				autoCommit[ 0 ] = ( Boolean ) a[ 0 ] ;
			// next advances over the table names and reports false at the end.
			if ( name.equals( "next" ) )
				return tables.hasNext( ) && ( row[ 0 ] = tables.next( ) ) != null ;
			if ( name.equals( "getString" ) )
				return row[ 0 ] ;
			Class<?> r = m.getReturnType( ) ;
			// Interface results, such as a statement or a result set, become proxies sharing the
			// flag, and each result set lists "a" and "b". Calls returning int give 1, boolean
			// calls give false, and anything else gives null.
			return r.isInterface( ) ? jdbc( r, autoCommit, List.of( "a", "b" ).iterator( ) ) : r == int.class ? 1 : r == boolean.class ? false : null ;
			} ) ;
		}

	@Test
	void aFailureWithoutAResetCodeIsReported( ) throws CatalogException
		{
		Db db = new Db( ) ;
		Vector columns = new Vector( List.of( "c" ) ) ;
		failures.add( 42 ) ;
		// A queued code 42 fails the first setAutoCommit; the queue is then empty, so the second
		// call works.
		assertThrows( CatalogException.class, ( ) -> db.setAutoCommit( false ) ) ;
		db.setAutoCommit( false ) ;
		failures.add( 42 ) ;
		assertThrows( CatalogException.class, ( ) -> db.queryRows( "q", columns ) ) ;
		// A failed query in manual-commit mode ends with a rollback.
		assertEquals( "rollback", calls.get( calls.size( ) - 1 ) ) ;
		failures.add( 42 ) ;
		assertThrows( CatalogException.class, ( ) -> db.queryRowsPrepared( "q", new Object[ 0 ], columns ) ) ;
		failures.add( 42 ) ;
		assertThrows( CatalogException.class, db::rollback ) ;
		// Code 42 never causes a reconnect: all four failures ran on the first connection.
		assertEquals( 1, autoCommits.size( ) ) ;
		}

	@Test
	void aResetReconnectsInTheSameTransaction( ) throws CatalogException
		{
		Db db = new Db( ) ;
		db.setAutoCommit( false ) ;
		// Code -2 makes the update reconnect. The new connection is switched out of auto-commit to
		// keep the caller's transaction mode, and the retried update succeeds.
		failures.add( -2 ) ;
		assertTrue( db.executeUpdate( "u" ) ) ;
		assertEquals( 2, autoCommits.size( ) ) ;
		assertFalse( autoCommits.get( 1 )[ 0 ] ) ;
		}

	@Test
	void eachTableIsUpdatedAndCommittedOnlyInATransaction( ) throws Exception
		{
		Db db = new Db( ) ;
		assertTrue( db.updateEachTable( ) ) ;
		// In auto-commit mode each of the two tables gets an update and no commit, which the proxy
		// would refuse anyway.
		assertEquals( List.of( "executeUpdate", "executeUpdate" ), calls ) ;
		db.setAutoCommit( false ) ;
		calls.clear( ) ;
		assertTrue( db.updateEachTable( ) ) ;
		// With auto-commit off, each table's update is committed before the next table's.
		assertEquals( List.of( "executeUpdate", "commit", "executeUpdate", "commit" ), calls ) ;
		}
	}
