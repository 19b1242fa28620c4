/*
 * Reads the roles through Batch.rows on the given ClientInfo, sorted by name, with the name before
 * the id in each row; a failure comes out as ConnectionException.
 */
package calypso;

import java.util.Vector;

/** The roles an account can be given, as the store holds them. */
public class RoleStore
	{
	ClientInfo store ;

	public RoleStore( ClientInfo store )
		{
		this.store = store ;
		}

	/** All roles: rows of [name, id]. */
	public Vector getAll( ) throws ConnectionException
		{
		return Batch.rows( store, "SELECT name, id FROM roles ORDER BY name" ) ;
		}
	}
