/*
 * Encodes the stop request and reads its 14-byte reply; a target builds that reply with reply.
 */
package calypso.Network.Protocol;

import java.nio.ByteBuffer;

/** Command 22, kind 'S': asks a target to stop the transfer of its file set. Bytes: [0-1] length,
 * [2] version 1, [3] kind, [4-11] id; the reply, kind 's', adds [12] status (0 ok), [13] accepted (1). */
public class StopRequest
	{
	public static final byte KIND = 'S', REPLY = 's' ;

	private long id ;
	/**
	 * Stays -1 unless a valid reply is read, so isFailed is true for an unread or short frame.
	 */
	private int status = -1 ;
	private boolean accepted ;

	public StopRequest( long id )
		{
		this.id = id ;
		}

	public StopRequest( byte[] reply )
		{
		if ( reply.length < 14 || reply[3] != REPLY )
			return ;
		id = ByteBuffer.wrap( reply ).getLong( 4 ) ;
		status = reply[12] ;
		// Only the byte value 1 means accepted; any other value, including 0, reads as refused.
		accepted = reply[13] == 1 ;
		}

	public byte[] encode( )
		{
		return ByteBuffer.allocate( 12 ).putShort( ( short ) 12 ).put( ( byte ) 1 ).put( KIND ).putLong( id ).array( ) ;
		}

	/** Builds the reply a target sends. */
	public static byte[] reply( long id, int status, boolean accepted )
		{
		return ByteBuffer.allocate( 14 ).putShort( ( short ) 14 ).put( ( byte ) 1 ).put( REPLY ).putLong( id )
			.put( ( byte ) status ).put( ( byte ) ( accepted ? 1 : 0 ) ).array( ) ;
		}

	public boolean isFailed( )
		{
		return status != 0 ;
		}

	public boolean isAccepted( )
		{
		return accepted ;
		}
	}
