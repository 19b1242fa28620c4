/*
 * Reads and builds the missing-files reply. The byte constructor checks the length and kind, then
 * collects one [file id, error code] pair of Strings per entry. reply writes the same layout from
 * such pairs, and describeError turns a code into display text.
 */
package calypso.Network.Protocol;

import java.nio.ByteBuffer;
import java.util.Vector;

/** A target's answer to the missing-files question (command 0, PackageRequest without files). Bytes:
 * [0-1] length, [2] version 1, [3] kind 'm', [4-11] id, [12] status (0 ok), [13-14] count, then per
 * missing file an 8-byte file id and a 1-byte error code. */
public class ResponseParser
	{
	public static final byte REPLY = 'm' ;

	/**
	 * Starts true and is cleared only when a frame passes the length and kind check, so isFailed
	 * separates unreadable bytes from a readable reply whose status reports an error.
	 */
	private boolean failed = true ;
	private int status ;
	private Vector missingFiles = new Vector( ) ;

	public ResponseParser( byte[] reply )
		{
		if ( reply.length < 15 || reply[3] != REPLY )
			return ;
		failed = false ;
		ByteBuffer b = ByteBuffer.wrap( reply ) ;
		status = reply[12] ;
		b.position( 15 ) ;
		// Each entry takes 9 bytes, and the loop stops when fewer remain than the count promises:
		// a count of 2 with 13 trailing bytes yields one entry. A count above 32767 reads as
		// negative and yields none.
		for ( int i = b.getShort( 13 ) ; i > 0 && b.remaining( ) >= 9 ; i-- )
			{
			Vector file = new Vector( 2 ) ;
			file.add( "" + b.getLong( ) ) ;
			file.add( "" + b.get( ) ) ;
			missingFiles.add( file ) ;
			}
		}

	/** Builds the reply a target sends; each missing file is [file id, error code]. */
	public static byte[] reply( long id, int status, Vector missing )
		{
		int n = 15 + 9 * missing.size( ) ;
		ByteBuffer b = ByteBuffer.allocate( n ).putShort( ( short ) n ).put( ( byte ) 1 ).put( REPLY ).putLong( id )
			.put( ( byte ) status ).putShort( ( short ) missing.size( ) ) ;
		for ( int i = 0 ; i < missing.size( ) ; i++ )
			{
			Vector file = ( Vector ) missing.get( i ) ;
			b.putLong( Long.parseLong( file.get( 0 ).toString( ) ) ).put( Byte.parseByte( file.get( 1 ).toString( ) ) ) ;
			}
		return b.array( ) ;
		}

	/** The reply could not be read. */
	public boolean isFailed( )
		{
		return failed ;
		}

	/** The target could not answer the question. */
	public boolean isError( )
		{
		return status != 0 ;
		}

	/** The missing files, each [file id, error code] as Strings. */
	public Vector getMissingFiles( )
		{
		return missingFiles ;
		}

	/** What a target's error code means. */
	public static String describeError( byte code )
		{
		switch ( code )
			{
			case 1 : return "not found" ;
			case 2 : return "unreadable" ;
			case 3 : return "no space" ;
			case 4 : return "busy" ;
			case 5 : return "timed out" ;
			default : return "error " + code ;
			}
		}
	}
