/*
 * Callbacks for an upgrade run: ConnectionWorker forwards its Session calls here, finish to
 * onFinished, abort to onError, showMessages to onProgressMessage and refresh to
 * incrementProgress.
 */
package calypso.Network;

import java.util.Vector;

/** Receives the progress of an upgrade run: the message lines, the bar ticks and the end. */
public interface ProgressListener
	{
	/** The run ended with status 0 ok, 1 cancelled or 2 failed; the messages are all its lines. */
	void onFinished( Vector messages, int status ) ;

	/** The run ended; every line is in the messages. */
	void onComplete( Vector messages ) ;

	/** The run stopped on an error. */
	void onError( ) ;

	/** A line was added: the last of the messages. */
	void onProgressMessage( Vector messages ) ;

	void resetProgressBar( ) ;

	void incrementProgress( ) ;
	}
