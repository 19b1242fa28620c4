/*
 * Encodes the file-name question and decodes its answer. Both use one layout in which the name is
 * whatever UTF-8 follows byte 12, so the frame length is 12 plus the name's byte count.
 */
package calypso.Network.Protocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Command 57: asks a target for the name of one of its files. Bytes: [0-1] length, [2] version 1,
 * [3] kind 'N' (reply 'n'), [4-11] file id, then the name in UTF-8 (empty in a request). */
public class NameRequest
	{
	public static final byte KIND = 'N', REPLY = 'n' ;

	private long fileId ;
	private String name = "" ;

	public NameRequest( long fileId, String name )
		{
		this.fileId = fileId ;
		this.name = name ;
		}

	public NameRequest( byte[] reply )
		{
		// A frame that is too short, or is not a reply, keeps fileId 0 and an empty name.
		if ( reply.length < 12 || reply[3] != REPLY )
			return ;
		fileId = ByteBuffer.wrap( reply ).getLong( 4 ) ;
		name = new String( reply, 12, reply.length - 12, StandardCharsets.UTF_8 ) ;
		}

	public byte[] encode( )
		{
		byte[] text = name.getBytes( StandardCharsets.UTF_8 ) ;
		int n = 12 + text.length ;
		return ByteBuffer.allocate( n ).putShort( ( short ) n ).put( ( byte ) 1 ).put( KIND ).putLong( fileId ).put( text ).array( ) ;
		}

	public String getName( )
		{
		return name ;
		}
	}
