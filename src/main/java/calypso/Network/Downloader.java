/*
 * Holds what an upgrade run shares between its coordinator and the per-target workers: the session
 * whose cancel flag stops everyone, the target vector, and the step files unpacked from the
 * upgrade archive. prepareDirectory must run before prepareFile so that stepFiles is filled. Each
 * step's work file is a copy that transferFile sends; requestInstallation then asks the target to
 * install it and starts a daemon thread that polls until the target is done, then calls
 * stopPolling. Every request passes through send, which turns a NetworkException into a null reply
 * that callers read as failure.
 */
package calypso.Network;

import calypso.Network.Protocol.PackageRequest;
import calypso.Network.Protocol.ProtocolHandler;
import calypso.Network.Protocol.ResponseParser;
import calypso.Network.Protocol.UpgradeStatusMessage;
import calypso.Network.Sockets.SocketClient;
import calypso.Network.SoftwareUpgrades.UpgradeValidator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The base of the upgrade coordinators and their per-target workers: the run's session, targets and
 * work files, and the transfer and install requests a worker sends to its target on port 9734.
 * Command 11 sends a file ([0-1] length, [2] version 1, [3] kind 'F', [4-11] id, then the file's bytes);
 * command 12 asks the target to install it ('N': [4-11] id, [12-19] id of the upgrade, [20] step).
 * Each reply holds [12] status, 0 ok. */
public class Downloader
	{
	/** The run's session. */
	protected Session session ;
	/** The targets. */
	protected Vector targets ;
	/** Every line the run has shown. */
	protected Vector messageLog = new Vector( ) ;
	/** The upgrade file, and the step files unpacked from it. */
	protected File upgradeFile, firstStepFile, lastStepFile ;
	/** The unpacked step files. */
	protected Vector stepFiles = new Vector( ) ;
	/** The product kind the upgrade file must be for. */
	protected int kind ;
	/** A worker's step files. */
	protected File primaryFile, secondaryFile ;
	protected byte[] requestData ;
	protected String replyStatus ;
	/** A file-set worker's upgrade file and its two step files; the error code its target gave last. */
	protected File packageFile, cacheFile, indexFile ;
	protected int errorCode ;
	/**
	 * Set by cancel and read by the poll thread, hence volatile.
	 */
	private volatile boolean cancelled ;

	public Downloader( Session session, Vector items, File file, int kind )
		{
		this.session = session ;
		// The vector is kept as given, not copied, so later changes by the caller show here.
		this.targets = items ;
		this.upgradeFile = file ;
		this.kind = kind ;
		}

	/** True while the run may go on. */
	protected boolean isRunActive( )
		{
		// Returns false when there is no session at all, unlike isExitRequested, which then looks
		// only at this worker's own flag.
		return session != null && !session.isCancelled( ) ;
		}

	/** True when the file is an upgrade file for the run's product. */
	protected boolean checkApplication( File file )
		{
		return file != null && new UpgradeValidator( ).isValid( file, kind ) ;
		}

	/** Unpacks the upgrade file's step files into the directory. */
	protected void prepareDirectory( File directory ) throws IOException
		{
		// Made absolute so the step files' paths don't depend on the working directory later.
		directory = directory.getAbsoluteFile( ) ;
		directory.mkdirs( ) ;
		// Cleared so a second call lists only this archive's files.
		stepFiles.clear( ) ;
		try ( ZipFile zip = new ZipFile( upgradeFile ) )
			{
			for ( Enumeration e = zip.entries( ) ; e.hasMoreElements( ) ; )
				{
				ZipEntry entry = ( ZipEntry ) e.nextElement( ) ;
				if ( entry.isDirectory( ) )
					continue ;
				// Only the last part of the entry's name is kept, so entries a/x and b/x write the
				// same file: the later one overwrites it and both are listed.
				File file = new File( directory, new File( entry.getName( ) ).getName( ) ) ;
				try ( InputStream in = zip.getInputStream( entry ) ; FileOutputStream out = new FileOutputStream( file ) )
					{
					in.transferTo( out ) ;
					}
				// Step files are removed when the JVM exits.
				file.deleteOnExit( ) ;
				stepFiles.add( file ) ;
				}
			}
		// Needs at least one file entry, because with none get(0) throws
		// IndexOutOfBoundsException; with a single entry, the first and last step are the same
		// file.
		firstStepFile = ( File ) stepFiles.get( 0 ) ;
		lastStepFile = ( File ) stepFiles.get( stepFiles.size( ) - 1 ) ;
		}

	/** The number of steps: one per step file. */
	protected int countSteps( Vector stepFiles )
		{
		return stepFiles.size( ) ;
		}

	/** Deletes a work file. */
	protected void deleteWorkFile( File file )
		{
		// Compared by reference, so only the very File object held as upgradeFile is spared.
		if ( file != null && file != upgradeFile )
			file.delete( ) ;
		}

	/** True when the run or this worker was cancelled. */
	protected boolean isExitRequested( )
		{
		return cancelled || session != null && session.isCancelled( ) ;
		}

	/** Stops this worker. */
	public void cancel( )
		{
		// Only this worker stops; the session and the other workers carry on.
		cancelled = true ;
		stopPolling( ) ;
		}

	/** Ends a worker's wait for its target; the workers that wait override it. */
	public void stopPolling( )
		{
		}

	/** Sends the file to the target; true when it took it. */
	protected boolean transferFile( long id, String host, File file )
		{
		try
			{
			// The whole file is read into memory and sent as one 'F' packet with a 60000 timeout;
			// a read error or a missing reply gives false.
			return isOk( send( 11, packet( 'F', id, Files.readAllBytes( file.toPath( ) ) ), 60000, host ) ) ;
			}
		catch ( IOException e )
			{
			return false ;
			}
		}

	/** Asks the target to install what it was sent. When it agrees, its status is polled (command 26)
	 * until it reports the upgrade installed, and then the worker's wait ends. */
	protected boolean requestInstallation( long id, String host, long upgradeId, boolean secondStep )
		{
		// The 9-byte tail holds the upgrade id and then 1 for the second step or 0 otherwise,
		// which makes a 21-byte 'N' packet.
		byte[] tail = ByteBuffer.allocate( 9 ).putLong( upgradeId ).put( ( byte ) ( secondStep ? 1 : 0 ) ).array( ) ;
		if ( !isOk( send( 12, packet( 'N', id, tail ), 60000, host ) ) )
			return false ;
		// Returns true as soon as the target accepts; the worker learns the end of the install
		// only through stopPolling, which runs when this loop ends.
		Thread poll = new Thread( ( ) ->
			{
			// At most 180 polls, each after a one-second pause; an interrupt only cuts a pause
			// short.
			for ( int i = 0 ; i < 180 ; i++ )
				{
				try
					{
					Thread.sleep( 1000L ) ;
					}
				catch ( InterruptedException e )
					{
					}
				if ( isExitRequested( ) )
					break ;
				byte[] reply = send( 26, new UpgradeStatusMessage( id, upgradeId ).toBytes( ), 10000, host ) ;
				// Polling also stops when there is no reply or the status is an error, and
				// stopPolling is called just the same.
				if ( reply == null || new UpgradeStatusMessage( reply ).isError( )
					|| UpgradeStatusMessage.INSTALLED.equals( new UpgradeStatusMessage( reply ).getStatus( ) ) )
					break ;
				}
			stopPolling( ) ;
			} ) ;
		// A daemon thread, so a wait in progress never keeps the JVM running.
		poll.setDaemon( true ) ;
		poll.start( ) ;
		return true ;
		}

	/** True when the target answers (command 24). */
	protected boolean checkPackage( long id, String host )
		{
		// Any reply counts; its contents are not read.
		return send( 24, new ProtocolHandler( ).getBytes( ), 10000, host ) != null ;
		}

	/** True when the target answers for its package without error (command 0). */
	protected boolean verifyPackage( long id, String host )
		{
		byte[] reply = send( 0, new PackageRequest( id ).encode( ), 30000, host ) ;
		return reply != null && !new ResponseParser( reply ).isFailed( ) && !new ResponseParser( reply ).isError( ) ;
		}

	/** Makes the work file of a step: a copy of that step's file of the upgrade, or of the upgrade file itself. */
	protected void prepareFile( File file, int step )
		{
		try
			{
			// Step 0 copies the first step file, and so on; a step past the last, such as 2 with
			// two step files, copies the upgrade file itself.
			File source = step < stepFiles.size( ) ? ( File ) stepFiles.get( step ) : upgradeFile ;
			Files.copy( source.toPath( ), file.toPath( ), java.nio.file.StandardCopyOption.REPLACE_EXISTING ) ;
			file.deleteOnExit( ) ;
			}
		catch ( IOException e )
			{
			// On a copy error the partial file is removed, so the caller sees only that the file
			// is missing.
			file.delete( ) ;
			}
		}

	private static byte[] packet( char kind, long id, byte[] tail )
		{
		// n includes the 12 header bytes: a 1000-byte file gives 1012 and a 9-byte 'N' tail gives
		// 21; the cast keeps only the low 16 bits of n.
		int n = 12 + tail.length ;
		return ByteBuffer.allocate( n ).putShort( ( short ) n ).put( ( byte ) 1 ).put( ( byte ) kind ).putLong( id ).put( tail ).array( ) ;
		}

	private static boolean isOk( byte[] reply )
		{
		// The length check guards the read of byte [12], the status byte every reply carries.
		return reply != null && reply.length > 12 && reply[12] == 0 ;
		}

	private static byte[] send( int command, byte[] data, int timeout, String host )
		{
		try
			{
			// Every worker request goes to the device port, whatever command it carries.
			return new SocketClient( ).send( command, data, timeout, host, SocketClient.DEVICE_PORT ) ;
			}
		catch ( NetworkException e )
			{
			return null ;
			}
		}
	}
