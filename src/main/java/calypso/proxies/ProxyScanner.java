/*
 * Lists products and their devices from a JdbcDatabase. collectAll builds one ProductInfo per
 * product row. collectByKind selects devices by id range, because a device id holds its product
 * kind in the millions. classifyCode does the reverse, so for any id found by collectByKind(k),
 * classifyCode gives k back.
 */
package calypso.proxies;

import java.util.ArrayList;
import java.util.Vector;

import calypso.CatalogException;
import calypso.JdbcDatabase;

/** Finds the products and the devices of each in the database: the tables product (kind, name) and
 * device (id, name) of upgrade.sql. A device's id carries its product kind in its millions. */
public class ProxyScanner
	{
	private final JdbcDatabase database ;

	public ProxyScanner( JdbcDatabase database )
		{
		this.database = database ;
		}

	/** Every product, in the order of its kind. */
	public ArrayList collectAll( ) throws CatalogException
		{
		ArrayList products = new ArrayList( ) ;
		Vector rows = database.queryRows( "SELECT kind, name FROM product ORDER BY kind", columns( "kind", "name" ) ) ;
		for ( int i = 0 ; i < rows.size( ) ; i++ )
			{
			Vector row = ( Vector ) rows.get( i ) ;
			// The kind cell must read as an int, or NumberFormatException ends the scan.
			products.add( new ProductInfo( row.get( 1 ).toString( ), Integer.parseInt( row.get( 0 ).toString( ) ) ) ) ;
			}
		return products ;
		}

	/** The devices of a product: rows of [name, id]. */
	public Vector collectByKind( int kind ) throws CatalogException
		{
		// Kind 3 gives the half-open range [3000000, 4000000). The L suffix makes the products
		// long, so large kinds do not overflow int.
		Object[] range = { Long.valueOf( kind * 1000000L ), Long.valueOf( ( kind + 1 ) * 1000000L ) } ;
		return database.queryRowsPrepared( "SELECT name, id FROM device WHERE id >= ? AND id < ? ORDER BY name", range,
			columns( "name", "id" ) ) ;
		}

	/** The product kind of a device's id. */
	public static int classifyCode( long code )
		{
		// Integer division drops the rest: 3004567 gives 3.
		return ( int ) ( code / 1000000L ) ;
		}

	private static Vector columns( String... names )
		{
		return new Vector( java.util.Arrays.asList( names ) ) ;
		}
	}
