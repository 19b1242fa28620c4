/*
 * A checked exception that carries only a message, declared by the database interfaces.
 */
package calypso;

/** A database operation failed; the message says why. */
public class CatalogException extends Exception
	{
	public CatalogException( String message )
		{
		super( message ) ;
		}
	}
