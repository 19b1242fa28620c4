/*
 * Builds and reads the file-set transfer request and its 15-byte reply. The requester sets id,
 * items and mode and calls encode. The target rebuilds the request with the byte constructor and
 * answers through reply. The requester reads that answer with the same constructor and checks
 * isFailed, getErrorCode and isReady.
 */
package calypso.Network.Protocol;

import java.nio.ByteBuffer;
import java.util.Vector;

/** Command 22: asks a target to send the listed files of its file set (mode 0 reports per file, 1 only the
 * whole); without files (command 0) it asks which files are missing. Bytes: [0-1] length, [2] version 1,
 * [3] kind 'P', [4-11] id, [12] mode, [13-14] count, then one 8-byte file id each. The reply, kind 'p',
 * holds [12] status (0 ok), [13] error code, [14] ready (1 when the transfer has begun). */
public class PackageRequest
	{
	public static final byte KIND = 'P', REPLY = 'p' ;

	private long id ;
	/**
	 * File ids are held as Strings, or as any objects whose toString parses as a long; encode
	 * parses each one back, so a non-numeric entry throws NumberFormatException.
	 */
	private Vector items = new Vector( ) ;
	private int mode ;
	private int status = -1 ;
	private int errorCode ;
	private boolean ready ;

	public PackageRequest( long id, Vector items, int mode )
		{
		this.id = id ;
		this.items = items ;
		this.mode = mode ;
		}

	public PackageRequest( long id )
		{
		this.id = id ;
		}

	/** Reads a request (kind 'P') or a reply (kind 'p'). */
	public PackageRequest( byte[] bytes )
		{
		if ( bytes.length < 15 )
			return ;
		ByteBuffer b = ByteBuffer.wrap( bytes ) ;
		id = b.getLong( 4 ) ;
		if ( bytes[3] == REPLY )
			{
			status = bytes[12] ;
			errorCode = bytes[13] ;
			ready = bytes[14] == 1 ;
			}
		else if ( bytes[3] == KIND )
			{
			mode = bytes[12] ;
			b.position( 15 ) ;
			// The count is a signed short, so a count above 32767 reads as negative and adds no
			// items. The remaining check stops early when the frame holds fewer ids than it
			// claims: a count of 3 with 16 bytes after offset 15 yields two ids.
			for ( int i = b.getShort( 13 ) ; i > 0 && b.remaining( ) >= 8 ; i-- )
				items.add( "" + b.getLong( ) ) ;
			}
		}

	public byte[] encode( )
		{
		int n = 15 + 8 * items.size( ) ;
		ByteBuffer b = ByteBuffer.allocate( n ).putShort( ( short ) n ).put( ( byte ) 1 ).put( KIND ).putLong( id )
			.put( ( byte ) mode ).putShort( ( short ) items.size( ) ) ;
		for ( int i = 0 ; i < items.size( ) ; i++ )
			b.putLong( Long.parseLong( items.get( i ).toString( ) ) ) ;
		return b.array( ) ;
		}

	/** Builds the reply a target sends. */
	public static byte[] reply( long id, int status, int errorCode, boolean ready )
		{
		return ByteBuffer.allocate( 15 ).putShort( ( short ) 15 ).put( ( byte ) 1 ).put( REPLY ).putLong( id )
			.put( ( byte ) status ).put( ( byte ) errorCode ).put( ( byte ) ( ready ? 1 : 0 ) ).array( ) ;
		}

	public long getId( )
		{
		return id ;
		}

	/** The file ids a request names, as Strings. */
	public Vector getItems( )
		{
		return items ;
		}

	public int getMode( )
		{
		return mode ;
		}

	public boolean isFailed( )
		{
		return status != 0 ;
		}

	public int getErrorCode( )
		{
		return errorCode ;
		}

	public boolean isReady( )
		{
		return ready ;
		}
	}
