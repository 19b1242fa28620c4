/*
 * Logs an event's values as one INFO line through a class-wide Logger, attaching the program's
 * file handler the first time dispatch finds it present.
 */
package calypso.LogEvents.Events;

import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import calypso.Utilities.AppUtils;

/** The audit record of an account's key change, written to the program's log. */
public class AuthEvent extends EventRecord
	{
	static final Logger log = Logger.getLogger( AuthEvent.class.getName( ) ) ;

	public AuthEvent( Vector values )
		{
		super( values ) ;
		}

	/** Writes the record; flushes the log file at once when now is set. */
	public void dispatch( boolean now )
		{
		// With no handler, the line goes only to the logger's existing handlers and parents.
		FileHandler fh = AppUtils.getFileHandler( ) ;
		// Checking the handler list keeps repeated dispatches from adding the handler twice, which
		// would write every line twice.
		if ( fh != null && !java.util.Arrays.asList( log.getHandlers( ) ).contains( fh ) )
			log.addHandler( fh ) ;
		log.info( String.valueOf( getValues( ) ) ) ;
		// Without now, the line may stay buffered until the handler flushes on its own.
		if ( now && fh != null )
			fh.flush( ) ;
		}
	}
