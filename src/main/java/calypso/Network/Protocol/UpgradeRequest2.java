/*
 * Carries a server's settings as UTF fields for the upgrade check. toBytes writes the frame
 * through a DataOutputStream and patches the length into the first two bytes afterwards, because
 * the size of each UTF field is known only once it is written. The byte constructor reads either a
 * request's fields or a reply's status and taken count, and isFailure judges the reply against
 * whether the request had fields.
 */
package calypso.Network.Protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

/** Command 20, kind 'R': hands an upgraded server its settings, to check it took the upgrade. Bytes:
 * [0-1] length, [2] version 1, [3] kind, [4-11] server id, [12-13] count, then each field as a UTF string;
 * the reply, kind 'r', adds [12] status (0 ok) and [13-14] the number of fields it took. */
public class UpgradeRequest2
	{
	public static final byte KIND = 'R', REPLY = 'r' ;

	private long id ;
	private Vector fields = new Vector( ) ;
	private int status = -1 ;
	private int taken ;
	/**
	 * Set by the caller that reads a reply: when no fields were sent, a taken count of 0 is
	 * expected and is not a failure.
	 */
	private boolean emptyFields ;

	public UpgradeRequest2( long id, Vector fields )
		{
		this.id = id ;
		this.fields = fields ;
		}

	/** Reads a request (kind 'R'), or a reply (kind 'r') to a request that had no fields when emptyFields. */
	public UpgradeRequest2( byte[] bytes, boolean emptyFields )
		{
		this.emptyFields = emptyFields ;
		if ( bytes.length < 14 )
			return ;
		ByteBuffer b = ByteBuffer.wrap( bytes ) ;
		id = b.getLong( 4 ) ;
		if ( bytes[3] == REPLY && bytes.length >= 15 )
			{
			status = bytes[12] ;
			taken = b.getShort( 13 ) ;
			}
		else if ( bytes[3] == KIND )
			try
				{
				java.io.DataInputStream in = new java.io.DataInputStream( new java.io.ByteArrayInputStream( bytes, 14, bytes.length - 14 ) ) ;
				// If the count is larger than the fields present, EOFException ends the loop and
				// the fields read so far are kept.
				for ( int i = b.getShort( 12 ) ; i > 0 ; i-- )
					fields.add( in.readUTF( ) ) ;
				}
			catch ( IOException e )
				{
				}
		}

	public byte[] toBytes( )
		{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream( ) ;
		try
			{
			DataOutputStream out = new DataOutputStream( bytes ) ;
			out.writeShort( 0 ) ;
			out.writeByte( 1 ) ;
			out.writeByte( KIND ) ;
			out.write( encodeId( id ) ) ;
			out.writeShort( fields.size( ) ) ;
			for ( int i = 0 ; i < fields.size( ) ; i++ )
				out.writeUTF( String.valueOf( fields.get( i ) ) ) ;
			}
		catch ( IOException e )
			{
			}
		byte[] packet = bytes.toByteArray( ) ;
		// Writes the length as two big-endian bytes, so a 300-byte packet gets 0x01 then 0x2C; the
		// placeholder short written first reserved these two places.
		packet[0] = ( byte ) ( packet.length >> 8 ) ;
		packet[1] = ( byte ) packet.length ;
		return packet ;
		}

	/** The id as the packet holds it, at offset 4. */
	public byte[] encodeId( long id )
		{
		return ByteBuffer.allocate( 8 ).putLong( id ).array( ) ;
		}

	/** Builds the reply a server sends. */
	public static byte[] reply( long id, int status, int taken )
		{
		return ByteBuffer.allocate( 15 ).putShort( ( short ) 15 ).put( ( byte ) 1 ).put( REPLY ).putLong( id )
			.put( ( byte ) status ).putShort( ( short ) taken ).array( ) ;
		}

	public long getId( )
		{
		return id ;
		}

	public Vector getFields( )
		{
		return fields ;
		}

	/** True when the server refused, or took fewer fields than it was sent. */
	public boolean isFailure( )
		{
		return status != 0 || !emptyFields && taken == 0 ;
		}
	}
