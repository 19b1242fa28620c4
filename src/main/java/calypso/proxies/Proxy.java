/*
 * Reads proxies from the server through a ServerConnection. fetchAll lists every proxy and does
 * not depend on this object's id. load fills name and items for the id given at construction.
 * Until load is called, name is "" and items is empty. The one-argument constructor uses id 0.
 */
package calypso.proxies;

import java.util.Vector;

import calypso.CatalogException;
import calypso.ServerConnection;

/** A proxy as the server's database holds it: its row in the table proxy (id, name) and its
 * items in the table proxy_item (proxy_id, item); see tables.sql. */
public class Proxy
	{
	private final ServerConnection server ;
	/**
	 * Final, so the object stands for one proxy; load with id 0 finds only a row whose id is 0.
	 */
	private final int id ;
	private String name = "" ;
	private Vector items = new Vector( 0 ) ;

	public Proxy( ServerConnection server )
		{
		this( server, 0 ) ;
		}

	public Proxy( ServerConnection server, int id )
		{
		this.server = server ;
		this.id = id ;
		}

	/** All proxies: rows of [name, id]. */
	public Vector fetchAll( ) throws CatalogException
		{
		// The column list sets both which cells each row holds and their order, here name then id.
		return server.queryRows( "SELECT name, id FROM proxy ORDER BY name", columns( "name", "id" ) ) ;
		}

	/** Reads this proxy's name and items. */
	public void load( ) throws CatalogException
		{
		// The same one-value key is bound to the ? in both queries.
		Object[] key = { Integer.valueOf( id ) } ;
		Vector found = server.queryRowsPrepared( "SELECT name FROM proxy WHERE id = ?", key, columns( "name" ) ) ;
		// When the id is missing, name keeps its earlier value instead of becoming "".
		if ( found.size( ) == 1 )
			name = ( String ) ( ( Vector ) found.get( 0 ) ).get( 0 ) ;
		// Replaces items on every load; each element is a one-cell row Vector, not the bare item.
		items = server.queryRowsPrepared( "SELECT item FROM proxy_item WHERE proxy_id = ? ORDER BY item", key, columns( "item" ) ) ;
		}

	public String getName( )
		{
		return name ;
		}

	public Vector getItems( )
		{
		return items ;
		}

	private static Vector columns( String... names )
		{
		return new Vector( java.util.Arrays.asList( names ) ) ;
		}
	}
