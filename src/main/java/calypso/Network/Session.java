/*
 * Implemented by the caller of FileSetDownloader. The downloader asks it for the work list, polls
 * isCancelled between steps, reports through showMessages and refresh, and ends the run through
 * finish or abort.
 */
package calypso.Network;

import java.util.Vector;

/** The run an upgrade coordinator works in: its targets, its cancel flag and the way back to the
 * listener. */
public interface Session
	{
	/** The work list: per target [[ [id, host, label] ], file ids]. */
	Vector getPackageVersions( Vector targets ) ;

	boolean isCancelled( ) ;

	/** The run ended: 0 ok, 1 cancelled, 2 failed. */
	void finish( Vector messages, int status ) ;

	/** The run stopped on an error. */
	void abort( ) ;

	/** Shows the last of the lines. */
	void showMessages( Vector messages ) ;

	/** A line for one target: the bar moves on. */
	void refresh( ) ;
	}
