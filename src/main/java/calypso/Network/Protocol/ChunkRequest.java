/*
 * Encodes the progress request and builds its reply, and parses either one back. A parsed request,
 * or any packet that is too short, keeps status -1 and so reads as an error.
 */
package calypso.Network.Protocol;

import java.nio.ByteBuffer;

/** Command 20: asks a target how far the transfer of its file set has come; the reply names the file in
 * progress (its catalog index) and its percent. Bytes: [0-1] length, [2] version 1, [3] kind 'C',
 * [4-11] id; the reply, kind 'c', adds [12] status (0 ok), [13-16] file index, [17] percent. */
public class ChunkRequest
	{
	public static final byte KIND = 'C', REPLY = 'c' ;

	private long id ;
	private int status = -1 ;
	private int fileIndex ;
	private int percent ;

	public ChunkRequest( long id )
		{
		this.id = id ;
		}

	/** Reads a request (kind 'C') or a reply (kind 'c'). */
	public ChunkRequest( byte[] bytes )
		{
		// Under 12 bytes nothing is read, leaving id 0 and status -1.
		if ( bytes.length < 12 )
			return ;
		ByteBuffer b = ByteBuffer.wrap( bytes ) ;
		id = b.getLong( 4 ) ;
		// Reply fields are read only from a 'c' packet of at least 18 bytes.
		if ( bytes.length < 18 || bytes[3] != REPLY )
			return ;
		status = bytes[12] ;
		fileIndex = b.getInt( 13 ) ;
		// status and percent come from signed bytes, so values above 127 read back negative.
		percent = bytes[17] ;
		}

	public byte[] encode( )
		{
		return ByteBuffer.allocate( 12 ).putShort( ( short ) 12 ).put( ( byte ) 1 ).put( KIND ).putLong( id ).array( ) ;
		}

	/** Builds the reply a target sends. */
	public static byte[] reply( long id, int status, int fileIndex, int percent )
		{
		// For example, reply(7, 0, 3, 50) gives 18 bytes that parse back to id 7, no error, file 3
		// and 50 percent.
		return ByteBuffer.allocate( 18 ).putShort( ( short ) 18 ).put( ( byte ) 1 ).put( REPLY ).putLong( id )
			.put( ( byte ) status ).putInt( fileIndex ).put( ( byte ) percent ).array( ) ;
		}

	public long getId( )
		{
		return id ;
		}

	public boolean isError( )
		{
		return status != 0 ;
		}

	/** The catalog index of the file in progress. */
	public int getFileIndex( )
		{
		return fileIndex ;
		}

	public int getPercent( )
		{
		return percent ;
		}
	}
