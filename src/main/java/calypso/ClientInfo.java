/*
 * Declares plain and prepared queries and updates, batches of each, and commit control. Callers
 * read each returned row as a Vector of values in the order of the columns vector.
 */
package calypso;

import java.util.Vector;

/** The role of the program's database as its callers see it. */
public interface ClientInfo
	{
	Vector queryRows( String q, Vector columns ) throws CatalogException ;

	boolean executeUpdate( String q ) throws CatalogException ;

	boolean executeBatch( Vector statements ) throws CatalogException ;

	Vector queryRowsPrepared( String q, Object[] parameters, Vector columns ) throws CatalogException ;

	boolean executeUpdate( String q, Object[] parameters ) throws CatalogException ;

	/**
	 * parameters holds one Object[] per statement, paired by index, as Batch builds them.
	 */
	boolean executePreparedBatch( Vector statements, Vector parameters ) throws CatalogException ;

	void setAutoCommit( boolean autocommit ) throws CatalogException ;

	void commit( ) throws CatalogException ;
	}
