package calypso.Network;

import java.util.Vector;

/** The run an upgrade coordinator works in: its targets, its cancel flag and the way back to the
 * listener. The coordinators call it under three sets of names; the second and third forward here. */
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

	default Vector getDownloadList( Vector targets )
		{
		return getPackageVersions( targets ) ;
		}

	default Vector listFiles( Vector targets )
		{
		return getPackageVersions( targets ) ;
		}

	default boolean isAborted( )
		{
		return isCancelled( ) ;
		}

	default boolean prepareRequest( )
		{
		return isCancelled( ) ;
		}

	default void reportStatus( Vector messages, int status )
		{
		finish( messages, status ) ;
		}

	default void notifyListener( Vector messages, int status )
		{
		finish( messages, status ) ;
		}

	default void handleError( )
		{
		abort( ) ;
		}

	default void checkLocalCopy( )
		{
		abort( ) ;
		}

	default void flushMessages( Vector messages )
		{
		showMessages( messages ) ;
		}

	default void update( )
		{
		refresh( ) ;
		}

	default void flush( )
		{
		refresh( ) ;
		}
	}
