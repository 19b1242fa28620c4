/*
 * Holds a record's id, its key and four lists of values, backed by a ClientInfo store. getDetails
 * joins three of the lists into a two-row summary, titles over values. resolve maps a state code
 * to a name through a prepared query and falls back to the code itself.
 */
package calypso;

import java.util.Vector;

import calypso.Network.ConnectionWorker;

/** The base of the program's records. */
public class BaseRecord
	{
	public static boolean debugFlag = false ;
	public static boolean skipLoops = false ;

	/** The record's id; its authentication key ("" when it has none). */
	protected long objectId ;
	protected String key = "" ;
	/** The record's stored values: address lines, phone numbers, notes, fax numbers. */
	protected Vector fields = new Vector( 0 ), entries = new Vector( 0 ), notes = new Vector( 0 ), codes = new Vector( 0 ) ;
	/** The server connection of the last authentication. */
	protected ConnectionWorker connection ;
	/** The database the record reads and writes. */
	protected ClientInfo DataGateway ;

	public BaseRecord( ClientInfo store, String id )
		{
		this( store ) ;
		// The store is set first by the one-argument constructor. Long.parseLong throws
		// NumberFormatException on an id that is not a number.
		objectId = Long.parseLong( id ) ;
		}

	public BaseRecord( ClientInfo store )
		{
		DataGateway = store ;
		}

	public String getId( )
		{
		// A record built without an id reads as "0", since the long field defaults to zero.
		return String.valueOf( objectId ) ;
		}

	public Vector getAddresses( )
		{
		return fields ;
		}

	public Vector getPhoneNumbers( )
		{
		return entries ;
		}

	public Vector getFaxNumbers( )
		{
		return codes ;
		}

	/** The summary of the stored values: [titles, values], one row each for the addresses, phone and fax numbers. */
	public Vector getDetails( )
		{
		Vector titles = new Vector( 3 ), values = new Vector( 3 ) ;
		// groups and ids pair by index: each list's title comes from Messages.get with the id at
		// the same position. notes is not part of the summary.
		Vector[] groups = { fields, entries, codes } ;
		int[] ids = { 200, 201, 203 } ;
		for ( int i = 0 ; i < groups.length ; i++ )
			{
			StringBuilder b = new StringBuilder( ) ;
			// Null entries and entries whose text is empty are skipped, and a comma and space
			// separate the rest, so ["1 Main", "", "2 High"] gives "1 Main, 2 High".
			for ( Object v : groups[ i ] )
				if ( v != null && !v.toString( ).equals( "" ) )
					b.append( b.length( ) > 0 ? ", " : "" ).append( v ) ;
			titles.add( Messages.get( ids[ i ] ) ) ;
			values.add( b.toString( ) ) ;
			}
		Vector details = new Vector( 2 ) ;
		details.add( titles ) ;
		details.add( values ) ;
		return details ;
		}

	/** The display name of a stored state code: its name in the table state, else the code itself. */
	public String resolve( String code )
		{
		Vector columns = new Vector( 1 ) ;
		columns.add( "name" ) ;
		try
			{
			Vector found = DataGateway.queryRowsPrepared( "SELECT name FROM state WHERE code = ?", new Object[] { code }, columns ) ;
			// Only a single matching row counts. No match, several matches or a CatalogException
			// all fall through to returning the code unchanged.
			if ( found.size( ) == 1 )
				return ( String ) ( ( Vector ) found.get( 0 ) ).get( 0 ) ;
			}
		catch ( CatalogException e )
			{
			}
		return code ;
		}
	}
