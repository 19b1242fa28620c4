/*
 * Every lookup passes the number straight to Messages.get, so the four names always give the same
 * text and fail the same way on a missing id.
 */
package calypso.Network.Dialogs;

import calypso.Messages;

/** The network dialogs' texts by number: one catalogue, the program's, under the four names its callers use. */
public class DialogText
	{
	public static String get( int id )
		{
		return Messages.get( id ) ;
		}

	public static String getText( int id )
		{
		return get( id ) ;
		}

	public static String getLabel( int id )
		{
		return get( id ) ;
		}

	public static String getMessage( int id )
		{
		return get( id ) ;
		}
	}
