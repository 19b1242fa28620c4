/*
 * Collects an account's name, password and parallel id and selection vectors through setters, then
 * writes them to the store in two steps. save inserts the account row, finds its id by name and
 * links the chosen roles. register links groups, memberships and permissions, then reads back the
 * links and the registry. Every write goes through the store's prepared batch, and store failures
 * are rethrown as ConnectionException with the same message.
 */
package calypso;

import java.util.Vector;

import calypso.Network.ConnectionWorker;

/** The account being created or saved: its name, password, roles, groups, members and settings, written to the store. */
public class Batch
	{
	/** Set when the account itself could not be written, so nothing else may go on. */
	public boolean fatal = false ;
	/** The settings keys the store has registered: rows of [name, value]. */
	public Vector registry = new Vector( ) ;
	ClientInfo store ;
	ConnectionWorker server ;
	/**
	 * Stays 0 until save finds the new row. Every later insert uses it as user_id, so save must
	 * succeed before register, assign or applySettings.
	 */
	int id = 0 ;
	String userName = "" ;
	String password = "" ;
	Vector roleNames = new Vector( ) ;
	Vector roleIds = new Vector( ) ;
	Vector groupIds = new Vector( ) ;
	Vector memberIds = new Vector( ) ;
	/**
	 * Each selection vector runs parallel to an id vector: entry j is an Integer for id j, and
	 * links writes a row when it equals the requested state.
	 */
	Vector roleSelection = new Vector( ) ;
	Vector groupSelection = new Vector( ) ;
	Vector memberSelection = new Vector( ) ;
	Vector permissionSelection = new Vector( ) ;
	Vector entries = new Vector( ) ;

	public Batch( ClientInfo store, ConnectionWorker server ) throws ConnectionException
		{
		// A null store fails here with the message for Messages key 1, so the other methods never
		// test the store.
		if ( store == null )
			throw new ConnectionException( Messages.get( 1 ) ) ;
		this.store = store ;
		this.server = server ;
		}

	/** A batch on the store alone, for a transferred file. */
	public Batch( ClientInfo store ) throws ConnectionException
		{
		this( store, null ) ;
		}

	/** The catalog index of the named file; 0 when the store has none. */
	public int process( String fileName ) throws ConnectionException
		{
		Vector columns = new Vector( ) ;
		columns.add( "file_index" ) ;
		try
			{
			Vector found = store.queryRowsPrepared( "SELECT file_index FROM files WHERE name = ?", new Object[] { fileName }, columns ) ;
			// Exactly one matching row yields its index; none or several give 0. parseInt throws
			// NumberFormatException if the cell's text is not a number.
			return found.size( ) == 1 ? Integer.parseInt( ( ( Vector ) found.get( 0 ) ).get( 0 ).toString( ) ) : 0 ;
			}
		catch ( CatalogException e )
			{
			throw new ConnectionException( e.getMessage( ) ) ;
			}
		}

	/** Rows of [name, id] the query gives. */
	static Vector rows( ClientInfo store, String sql ) throws ConnectionException
		{
		Vector columns = new Vector( ) ;
		columns.add( "name" ) ;
		columns.add( "id" ) ;
		try
			{
			// Each returned row is read as a Vector whose values follow the order of columns, here
			// name then id.
			return store.queryRows( sql, columns ) ;
			}
		catch ( CatalogException e )
			{
			throw new ConnectionException( e.getMessage( ) ) ;
			}
		}

	/** The existing accounts: rows of [name, id]. */
	public Vector getUsers( ) throws ConnectionException
		{
		return rows( store, "SELECT name, id FROM users ORDER BY name" ) ;
		}

	public void setUserName( String userName ) { this.userName = userName ; }
	public void setPassword( String password ) { this.password = password ; }
	public void setRoleNames( Vector v ) { roleNames = v ; }
	public void setRoleIds( Vector v ) { roleIds = v ; }
	public void setGroupIds( Vector v ) { groupIds = v ; }
	public void setMemberIds( Vector v ) { memberIds = v ; }
	/** Per role id: 1 when chosen. */
	public void setRoleSelection( Vector v ) { roleSelection = v ; }
	/** Per group id: 1 or 2 for the list it was chosen into. */
	public void setGroupSelection( Vector v ) { groupSelection = v ; }
	/** Per server id: 1 when a member. */
	public void setMemberSelection( Vector v ) { memberSelection = v ; }
	/** Per server id: 1 when permitted. */
	public void setPermissionSelection( Vector v ) { permissionSelection = v ; }

	public int getId( )
		{
		return id ;
		}

	/** The account's links as the store holds them after register: rows of [kind, target id]. */
	public Vector getEntries( )
		{
		return entries ;
		}

	/** Writes the account and its roles. False and fatal when the account row can't be written. */
	public boolean save( ) throws ConnectionException
		{
		// fatal is raised before the insert, so it stays true if the insert or the user lookup
		// throws. It is cleared only once an id is found.
		fatal = true ;
		write( "INSERT INTO users (name, password) VALUES (?, ?)", new Object[] { userName, password } ) ;
		Vector users = getUsers( ) ;
		// The new id is found by matching the name across all accounts; with duplicate names the
		// last match in name order wins. Example: rows [["ann","7"],["bob","9"]] and userName
		// "bob" give id 9.
		for ( int j = 0 ; j < users.size( ) ; j++ )
			if ( ( ( Vector ) users.get( j ) ).get( 0 ).equals( userName ) )
				id = Integer.parseInt( ( ( Vector ) users.get( j ) ).get( 1 ).toString( ) ) ;
		// No row with this name: false is returned, fatal stays true and no roles are written.
		if ( id == 0 )
			return false ;
		fatal = false ;
		// Kind 1 links every role id whose selection is 1.
		return links( 1, roleIds, roleSelection, 1 ) ;
		}

	/** Writes the account's groups, memberships and permissions, then reads back its links and the registry. */
	public boolean register( ) throws ConnectionException
		{
		// Kinds 2 and 3 both read groupSelection, for values 1 and 2. Kinds 4 and 5 run over
		// memberIds, with memberSelection and permissionSelection. The || chain stops at the first
		// false, so later kinds are not written and nothing is read back, while earlier kinds stay
		// written.
		if ( !links( 2, groupIds, groupSelection, 1 ) || !links( 3, groupIds, groupSelection, 2 )
			|| !links( 4, memberIds, memberSelection, 1 ) || !links( 5, memberIds, permissionSelection, 1 ) )
			return false ;
		Vector columns = new Vector( ) ;
		columns.add( "kind" ) ;
		columns.add( "target_id" ) ;
		Vector names = new Vector( ) ;
		names.add( "name" ) ;
		names.add( "value" ) ;
		try
			{
			// Reads back with the id that save set; entries and registry are replaced wholesale.
			entries = store.queryRowsPrepared( "SELECT kind, target_id FROM user_links WHERE user_id = ?", new Object[] { id }, columns ) ;
			registry = store.queryRows( "SELECT name, value FROM registry", names ) ;
			}
		catch ( CatalogException e )
			{
			throw new ConnectionException( e.getMessage( ) ) ;
			}
		return true ;
		}

	/** Gives the account each pending [name, value] pair under the kind. */
	public boolean assign( int kind, Vector pending ) throws ConnectionException
		{
		Vector statements = new Vector( ) ;
		Vector parameters = new Vector( ) ;
		// One insert per pending pair, with the name at index 0 and the value at 1. An empty
		// pending list writes nothing and returns true.
		for ( int j = 0 ; j < pending.size( ) ; j++ )
			{
			Vector pair = ( Vector ) pending.get( j ) ;
			statements.add( "INSERT INTO user_assignments (user_id, kind, name, value) VALUES (?, ?, ?, ?)" ) ;
			parameters.add( new Object[] { id, kind, pair.get( 0 ), pair.get( 1 ) } ) ;
			}
		return write( statements, parameters ) ;
		}

	/** Stores the settings panel's options and values for the account. */
	public boolean applySettings( Vector pending, Vector options, Vector values ) throws ConnectionException
		{
		Vector statements = new Vector( ) ;
		Vector parameters = new Vector( ) ;
		// Options and values pair by position, and the extra entries of the longer list are
		// dropped; e.g. 3 options and 2 values write 2 rows.
		for ( int j = 0 ; j < options.size( ) && j < values.size( ) ; j++ )
			{
			statements.add( "INSERT INTO user_settings (user_id, name, value) VALUES (?, ?, ?)" ) ;
			parameters.add( new Object[] { id, options.get( j ), values.get( j ) } ) ;
			}
		return write( statements, parameters ) ;
		}

	/** Links the account to each id whose selection equals the state, under the kind. */
	boolean links( int kind, Vector ids, Vector selection, int state ) throws ConnectionException
		{
		Vector statements = new Vector( ) ;
		Vector parameters = new Vector( ) ;
		// Bounded by the shorter of ids and selection. Selection entries must be Integers or the
		// cast throws. Example: ids [4,5,6], selection [1,0,1], state 1 link ids 4 and 6.
		for ( int j = 0 ; j < ids.size( ) && j < selection.size( ) ; j++ )
			if ( ( ( Integer ) selection.get( j ) ).intValue( ) == state )
				{
				statements.add( "INSERT INTO user_links (user_id, kind, target_id) VALUES (?, ?, ?)" ) ;
				parameters.add( new Object[] { id, kind, ids.get( j ) } ) ;
				}
		return write( statements, parameters ) ;
		}

	boolean write( String statement, Object[] parameters ) throws ConnectionException
		{
		// Wraps one statement and its parameters as a one-entry batch.
		Vector statements = new Vector( ) ;
		statements.add( statement ) ;
		Vector v = new Vector( ) ;
		v.add( parameters ) ;
		return write( statements, v ) ;
		}

	boolean write( Vector statements, Vector parameters ) throws ConnectionException
		{
		// An empty batch returns true without touching the store, so a kind with nothing chosen
		// counts as success.
		if ( statements.isEmpty( ) )
			return true ;
		try
			{
			// statements and parameters pair by index: one Object[] per statement. The result is
			// whatever the store reports.
			return store.executePreparedBatch( statements, parameters ) ;
			}
		catch ( CatalogException e )
			{
			throw new ConnectionException( e.getMessage( ) ) ;
			}
		}
	}
