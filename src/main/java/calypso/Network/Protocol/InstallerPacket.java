/*
 * Builds and reads the installer-id request and its reply as fixed-size big-endian frames. The
 * requester sends toBytes, the target answers with reply, and the requester passes the reply bytes
 * to the byte constructor, then checks isError and getId.
 */
package calypso.Network.Protocol;

import java.nio.ByteBuffer;

/** Command 10, kind 'I': asks a target's installer for its id. Bytes: [0-1] length, [2] version 1,
 * [3] kind, [4-11] id; the reply, kind 'i', adds [12] status (0 ok) and [13-20] the installer's id. */
public class InstallerPacket
	{
	public static final byte KIND = 'I', REPLY = 'i' ;

	private long id ;
	/**
	 * Stays -1 unless a full reply is read, so isError is true for a request or for a reply
	 * shorter than 21 bytes.
	 */
	private int status = -1 ;

	public InstallerPacket( long id )
		{
		this.id = id ;
		}

	/** Reads a request (kind 'I') or a reply (kind 'i'). */
	public InstallerPacket( byte[] bytes )
		{
		if ( bytes.length < 12 )
			return ;
		id = ByteBuffer.wrap( bytes ).getLong( 4 ) ;
		if ( bytes[3] == REPLY && bytes.length >= 21 )
			{
			status = bytes[12] ;
			// In a full reply this overwrites the id read at offset 4, so getId returns the
			// installer's id rather than the request's.
			id = ByteBuffer.wrap( bytes ).getLong( 13 ) ;
			}
		}

	public byte[] toBytes( )
		{
		return ByteBuffer.allocate( 12 ).putShort( ( short ) 12 ).put( ( byte ) 1 ).put( KIND ).putLong( id ).array( ) ;
		}

	/** Builds the reply a target sends. */
	public static byte[] reply( long id, int status, long installerId )
		{
		return ByteBuffer.allocate( 21 ).putShort( ( short ) 21 ).put( ( byte ) 1 ).put( REPLY ).putLong( id )
			.put( ( byte ) status ).putLong( installerId ).array( ) ;
		}

	public boolean isError( )
		{
		return status != 0 ;
		}

	public long getId( )
		{
		return id ;
		}
	}
