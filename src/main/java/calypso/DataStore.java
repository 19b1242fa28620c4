/*
 * Declares plain and parameterised updates, row queries and a general statement call. Callers read
 * rows as Vectors and handle CatalogException on failure.
 */
package calypso;

import java.util.Vector;

/** The role of the program's database as the server dialog and its helpers see it: JdbcDatabase's own calls. */
public interface DataStore
	{
	Vector queryRows( String q, Vector columns ) throws CatalogException ;

	boolean executeUpdate( String q ) throws CatalogException ;

	boolean executeUpdate( String q, Object[] parameters ) throws CatalogException ;

	boolean executeStatement( String q ) throws CatalogException ;
	}
