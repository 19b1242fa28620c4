/*
 * Holds one task's label, priority and type in memory and moves them to and from the task table
 * through the ClientInfo connection. Reads go through read, which binds the task's id and gives an
 * empty Vector on failure; writes go through write, which gives false. Both report through fail.
 * saveRecord first asks recordExists and then chooses between an UPDATE and createRecord.
 */
package calypso;

import java.util.Arrays;
import java.util.Vector;

/** A task as the program's database holds it: its row in the table task
 * (id, label, priority, type, category, fields) and its entry rows in the
 * table task_entry (task_id, id, assigned_to, target_date, project);
 * see task.sql. */
public class TaskRecord
	{
	public ClientInfo connection ;
	/**
	 * Null when the one-argument constructor is used; in SQL, WHERE id = ? with a null parameter
	 * matches no row, so every read then comes back empty.
	 */
	private String id ;
	private String label = "" ;
	private int priority ;
	private int type ;

	public TaskRecord( ClientInfo connection )
		{
		this( connection, null ) ;
		}

	public TaskRecord( ClientInfo connection, String id )
		{
		this.connection = connection ;
		this.id = id ;
		}

	public String getRecordId( )
		{
		return id ;
		}

	public void setLabel( String label )
		{
		this.label = label ;
		}

	public void setPriority( int priority )
		{
		this.priority = priority ;
		}

	public void setType( int type )
		{
		this.type = type ;
		}

	/** All tasks: rows of [label, id]. */
	public Vector getAll( ) throws ConnectionException
		{
		// Not tied to this task and binds no parameter; unlike the other reads, a failure is
		// thrown as ConnectionException instead of being swallowed.
		return rows( "SELECT label, id FROM task ORDER BY label", new Object[ 0 ], "label", "id" ) ;
		}

	/** The stored settings [id, category, fields, type]; empty when the task has none. */
	public Vector loadDetails( )
		{
		Vector found = read( "SELECT id, category, fields, type FROM task WHERE id = ?", "id", "category", "fields", "type" ) ;
		// Only an exact single match is returned; no row, several rows or a failed query all give
		// an empty Vector.
		return found.size( ) == 1 ? ( Vector ) found.get( 0 ) : new Vector( 0 ) ;
		}

	/** The task's entries: rows of [assigned to, target date, project, id]. */
	public Vector getEntries( )
		{
		return read( "SELECT assigned_to, target_date, project, id FROM task_entry WHERE task_id = ? ORDER BY id",
			"assigned_to", "target_date", "project", "id" ) ;
		}

	public boolean recordExists( )
		{
		// A failed query also gives false here, because read then returns no rows.
		return read( "SELECT id FROM task WHERE id = ?", "id" ).size( ) > 0 ;
		}

	/** Loads the stored label, priority and type; false when the task is not stored. */
	public boolean loadRecord( )
		{
		Vector found = read( "SELECT label, priority, type FROM task WHERE id = ?", "label", "priority", "type" ) ;
		// Priority and type go through toString and parseInt, so a number of any column type
		// loads; a value that is not an integer throws NumberFormatException out of this method.
		if ( found.size( ) != 1 )
			return false ;
		Vector row = ( Vector ) found.get( 0 ) ;
		label = ( String ) row.get( 0 ) ;
		priority = Integer.parseInt( row.get( 1 ).toString( ) ) ;
		type = Integer.parseInt( row.get( 2 ).toString( ) ) ;
		return true ;
		}

	/** Deletes the task's entry with the given id. */
	public boolean removeEntry( int entry )
		{
		return write( "DELETE FROM task_entry WHERE task_id = ? AND id = ?", new Object[] { id, Integer.valueOf( entry ) } ) ;
		}

	/** Stores the task as a new row, in place of any row stored under its id. */
	public boolean createRecord( )
		{
		// Both statements go into one batch, with the parameter arrays in the same order; the
		// delete runs first so the insert can take an id that is already stored.
		Vector statements = new Vector( 2 ) ;
		statements.add( "DELETE FROM task WHERE id = ?" ) ;
		statements.add( "INSERT INTO task (id, label, priority, type) VALUES (?, ?, ?, ?)" ) ;
		Vector parameters = new Vector( 2 ) ;
		parameters.add( new Object[] { id } ) ;
		parameters.add( new Object[] { id, label, Integer.valueOf( priority ), Integer.valueOf( type ) } ) ;
		try
			{
			return connection.executePreparedBatch( statements, parameters ) ;
			}
		catch ( Exception e )
			{
			return fail( e ) ;
			}
		}

	/** Stores the label, priority and type; a task not yet stored is created. */
	public boolean saveRecord( )
		{
		// When the existence check itself fails, it reads as absent, so this path goes on to
		// createRecord.
		if ( ! recordExists( ) )
			return createRecord( ) ;
		return write( "UPDATE task SET label = ?, priority = ?, type = ? WHERE id = ?",
			new Object[] { label, Integer.valueOf( priority ), Integer.valueOf( type ), id } ) ;
		}

	private Vector rows( String sql, Object[] parameters, String... columns ) throws ConnectionException
		{
		try
			{
			return connection.queryRowsPrepared( sql, parameters, new Vector( Arrays.asList( columns ) ) ) ;
			}
		catch ( Exception e )
			{
			throw new ConnectionException( e.getMessage( ) ) ;
			}
		}

	/** Rows of this task's query; none when the query fails. */
	private Vector read( String sql, String... columns )
		{
		try
			{
			// Binds the id as the only parameter, so every SQL passed here must hold exactly one
			// placeholder, and that placeholder is the task id.
			return rows( sql, new Object[] { id }, columns ) ;
			}
		catch ( ConnectionException e )
			{
			fail( e ) ;
			return new Vector( 0 ) ;
			}
		}

	private boolean write( String sql, Object[] parameters )
		{
		try
			{
			return connection.executeUpdate( sql, parameters ) ;
			}
		catch ( Exception e )
			{
			return fail( e ) ;
			}
		}

	private boolean fail( Exception e )
		{
		// Prints only when Debug.isFlagO() is true, and always returns false, so callers can
		// return its result directly.
		if ( Debug.isFlagO( ) )
			System.err.println( "task " + id + ": " + e.getMessage( ) ) ;
		return false ;
		}
	}
