/*
 * Opens a fresh database for each query and closes it again once the query ends.
 */
package calypso.Network.Dialogs;

import java.util.Vector;

import calypso.CatalogException;
import calypso.JdbcDatabase;

/** Runs one query on the program's database. */
public class QueryRunner
	{
	public static Vector query( String sql, Vector columns ) throws CatalogException
		{
		JdbcDatabase database = new JdbcDatabase( ) ;
		// The finally closes the database whether queryRows returns or throws; if the constructor
		// itself throws, nothing was opened and nothing needs closing.
		try
			{
			return database.queryRows( sql, columns ) ;
			}
		finally
			{
			database.close( ) ;
			}
		}
	}
