/*
 * LimitedTextDocument with its limit fixed at 16, so user name and password fields share one cap.
 */
package calypso.Utilities;

/** The length-limited document of the user name and password fields: 16 characters. */
public class LengthLimitedDocument extends LimitedTextDocument
	{
	public LengthLimitedDocument( )
		{
		super( 16 ) ;
		}
	}
