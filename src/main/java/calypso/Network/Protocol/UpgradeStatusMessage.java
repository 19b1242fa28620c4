/*
 * Encodes the upgrade-state query and reads a frame from either side. A reply's state is free
 * UTF-8 text running to the end of the frame, which callers can compare with INSTALLING and
 * INSTALLED.
 */
package calypso.Network.Protocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Command 26, kind 'U': asks a target for the state of an upgrade. Bytes: [0-1] length, [2] version 1,
 * [3] kind, [4-11] target id, [12-19] upgrade id; the reply, kind 'u', adds [12] status (0 ok) and from
 * [13] the state's name. */
public class UpgradeStatusMessage
	{
	public static final byte KIND = 'U', REPLY = 'u' ;
	public static final String INSTALLING = "installing", INSTALLED = "installed" ;

	private long id, upgradeId ;
	/**
	 * Stays -1 unless a reply is read, so isError is true for a request or for unreadable bytes.
	 */
	private int status = -1 ;
	private String state = "" ;

	public UpgradeStatusMessage( long id, long upgradeId )
		{
		this.id = id ;
		this.upgradeId = upgradeId ;
		}

	/** Reads a request (kind 'U') or a reply (kind 'u'). */
	public UpgradeStatusMessage( byte[] bytes )
		{
		if ( bytes.length < 13 )
			return ;
		ByteBuffer b = ByteBuffer.wrap( bytes ) ;
		id = b.getLong( 4 ) ;
		// A request needs all 20 bytes for its upgrade id, so a shorter request-kind frame keeps
		// upgradeId 0. A reply needs only 13 bytes and has an empty state when nothing follows the
		// status.
		if ( bytes[3] == KIND && bytes.length >= 20 )
			upgradeId = b.getLong( 12 ) ;
		else if ( bytes[3] == REPLY )
			{
			status = bytes[12] ;
			state = new String( bytes, 13, bytes.length - 13, StandardCharsets.UTF_8 ) ;
			}
		}

	public byte[] toBytes( )
		{
		return ByteBuffer.allocate( 20 ).putShort( ( short ) 20 ).put( ( byte ) 1 ).put( KIND ).putLong( id ).putLong( upgradeId ).array( ) ;
		}

	/** Builds the reply a target sends. */
	public static byte[] reply( long id, int status, String state )
		{
		byte[] s = state.getBytes( StandardCharsets.UTF_8 ) ;
		return ByteBuffer.allocate( 13 + s.length ).putShort( ( short ) ( 13 + s.length ) ).put( ( byte ) 1 ).put( REPLY )
			.putLong( id ).put( ( byte ) status ).put( s ).array( ) ;
		}

	public long getId( )
		{
		return id ;
		}

	public boolean isError( )
		{
		return status != 0 ;
		}

	public String getStatus( )
		{
		return state ;
		}
	}
