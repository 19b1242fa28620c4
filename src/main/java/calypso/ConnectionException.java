/*
 * A checked exception carrying only a message; Batch rethrows database failures as this type,
 * keeping their message.
 */
package calypso;

/** A store or server operation failed; the message says why. */
public class ConnectionException extends Exception
	{
	public ConnectionException( String message )
		{
		super( message ) ;
		}
	}
