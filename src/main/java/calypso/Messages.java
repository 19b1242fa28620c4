/*
 * Looks up message texts in one resource bundle, keyed by the decimal form of their number; get
 * and getString are the same lookup.
 */
package calypso;

import java.util.ResourceBundle;

/** The numeric message catalogue: texts by id from the program's bundle. */
public class Messages
	{
	private static final ResourceBundle bundle = ResourceBundle.getBundle( "" ) ;

	public static String get( int id )
		{
		// An id of 12 looks up the key "12"; a missing key makes getString throw
		// MissingResourceException.
		return bundle.getString( String.valueOf( id ) ) ;
		}

	public static String getString( int id )
		{
		return get( id ) ;
		}
	}
