package calypso;

import java.util.Vector;

/** The servers an account can be made a member of, as the store holds them. */
public class ServerStore
	{
	ClientInfo store ;

	public ServerStore( ClientInfo store )
		{
		this.store = store ;
		}

	/** All servers: rows of [name, id]. */
	public Vector getAll( ) throws ConnectionException
		{
		return Batch.rows( store, "SELECT name, id FROM servers ORDER BY name" ) ;
		}
	}
