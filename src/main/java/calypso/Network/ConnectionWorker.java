/*
 * Talks to one server at a fixed host and port. verify sends a single request and reads back a
 * status int. startUpgrade hands the targets to a background task that calls back into this object
 * as its Session. The callbacks finish, abort, showMessages and refresh forward to the listener
 * that startUpgrade stored, and getPackageVersions reads the file it stored, so both need a
 * successful start first.
 */
package calypso.Network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import calypso.Network.Sockets.SocketClient;

/** The program's connection to its server: the requests the program makes of it. */
public class ConnectionWorker implements Session
	{
	private ProgressListener listener ;
	/**
	 * Volatile because the dialog sets it on its own thread while the upgrade task reads it on
	 * another.
	 */
	private volatile boolean cancelled ;
	private String lastError = "" ;
	private java.io.File file ;

	/** The request that asks the server to confirm an account's key: the id and key as UTF strings; the reply's first int is 0 when it is the key. */
	public static final int VERIFY = 40 ;

	String host ;
	int port ;

	public ConnectionWorker( String host, int port )
		{
		this.host = host ;
		this.port = port ;
		}

	/** Asks the server whether the key is the account's; false when it says no or can't be reached. */
	public boolean verify( String accountId, String key )
		{
		try
			{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream( ) ;
			DataOutputStream out = new DataOutputStream( bytes ) ;
			// writeUTF writes each string as a two-byte length followed by its modified UTF-8
			// bytes.
			out.writeUTF( accountId ) ;
			out.writeUTF( key ) ;
			// Any exception from the send, including the socket client's, ends in the catch and
			// gives false.
			byte[] reply = new SocketClient( ).send( VERIFY, bytes.toByteArray( ), 10000, host, port ) ;
			// A reply shorter than four bytes makes readInt throw, which also yields false.
			return reply != null && new DataInputStream( new ByteArrayInputStream( reply ) ).readInt( ) == 0 ;
			}
		catch ( Exception e )
			{
			return false ;
			}
		}
	
	/** Starts an upgrade of the targets (rows of [label, id]) from the upgrade file on a thread of its own.
	 * The products whose targets restart on an upgrade (kinds 5, 6, 7 and 14, the dialog's needsRestart) have it
	 * installed and wait for them to come back (UpgradeDownloadTask); the others have each target's file set
	 * fetched (FileSetDownloader). A full upgrade takes the targets one after another, a partial one all at once.
	 * The listener hears its progress. */
	public boolean startUpgrade( ProgressListener listener, java.util.Vector rows, java.io.File file, int kind, boolean full )
		{
		// An empty list leaves listener and file unchanged and records the reason in lastError.
		if ( rows.size( ) == 0 )
			{
			lastError = "no targets" ;
			return false ;
			}
		this.listener = listener ;
		this.file = file ;
		// The task object is built here on the caller's thread, because the method reference
		// evaluates its new expression at once; only the run method goes to the new thread, which
		// is not a daemon.
		new Thread( kind == 5 || kind == 6 || kind == 7 || kind == 14
			? new calypso.Network.SoftwareUpgrades.UpgradeDownloadTask( this, rows, file, kind, full, listener )::runUpgrade
			: new calypso.Network.SoftwareUpgrades.FileSetDownloader( this, rows, file, kind, full )::execute ).start( ) ;
		return true ;
		}

	public void setCancelled( boolean cancelled )
		{
		this.cancelled = cancelled ;
		}

	public boolean isCancelled( )
		{
		return cancelled ;
		}

	/** Why the last start failed. */
	public Object getLastError( )
		{
		return lastError ;
		}

	/** The targets are reached through this worker's server: per target [[ [id, host, label] ], its file set:
	 * the ids of the files the upgrade file holds, its entries' names]. */
	public java.util.Vector getPackageVersions( java.util.Vector targets )
		{
		java.util.Vector files = new java.util.Vector( ) ;
		try ( java.util.zip.ZipFile zip = new java.util.zip.ZipFile( file ) )
			{
			// Directory entries are skipped and each name is cut to its last part, so bin/app.jar
			// is listed as app.jar; if the file can't be read, the list stays empty.
			zip.stream( ).filter( e -> !e.isDirectory( ) ).forEach( e -> files.add( new java.io.File( e.getName( ) ).getName( ) ) ) ;
			}
		catch ( java.io.IOException e )
			{
			}
		java.util.Vector list = new java.util.Vector( ) ;
		for ( int i = 0 ; i < targets.size( ) ; i++ )
			{
			java.util.Vector row = ( java.util.Vector ) targets.get( i ) ;
			// A row ["Node A", 42] becomes the target ["42", host, "Node A"], and every target
			// shares this worker's host.
			java.util.Vector target = new java.util.Vector( java.util.Arrays.asList( row.get( 1 ).toString( ), host, row.get( 0 ).toString( ) ) ) ;
			java.util.Vector entry = new java.util.Vector( ) ;
			entry.add( new java.util.Vector( java.util.Collections.singletonList( target ) ) ) ;
			// Each entry gets its own copy of the file list.
			entry.add( new java.util.Vector( files ) ) ;
			list.add( entry ) ;
			}
		return list ;
		}

	/** The servers that serve the targets: this worker's one, [[ [host] ], the targets' ids]. */
	public java.util.Vector findServerRows( java.util.Vector targets )
		{
		java.util.Vector ids = new java.util.Vector( ) ;
		for ( int i = 0 ; i < targets.size( ) ; i++ )
			ids.add( ( ( java.util.Vector ) targets.get( i ) ).get( 1 ) ) ;
		java.util.Vector server = new java.util.Vector( ) ;
		server.add( new java.util.Vector( java.util.Collections.singletonList( new java.util.Vector( java.util.Collections.singletonList( host ) ) ) ) ) ;
		server.add( ids ) ;
		return new java.util.Vector( java.util.Collections.singletonList( server ) ) ;
		}

	public void finish( java.util.Vector messages, int status )
		{
		// listener stays null until startUpgrade succeeds, so this forward and the three below
		// need a started run.
		listener.onFinished( messages, status ) ;
		}

	public void abort( )
		{
		listener.onError( ) ;
		}

	public void showMessages( java.util.Vector messages )
		{
		listener.onProgressMessage( messages ) ;
		}

	public void refresh( )
		{
		listener.incrementProgress( ) ;
		}
}
