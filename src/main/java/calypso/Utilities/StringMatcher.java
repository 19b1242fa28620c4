/*
 * Comparator for sorting names, comparing the toString text of any two objects case-insensitively.
 */
package calypso.Utilities;

import java.util.Comparator;

/** Orders names by their text, ignoring case: 0 when equal, below 0 when the first sorts first. */
public class StringMatcher implements Comparator
	{
	public int compare( Object a, Object b )
		{
		// A null argument throws NullPointerException; "apple" and "APPLE" compare as 0.
		return a.toString( ).compareToIgnoreCase( b.toString( ) ) ;
		}
	}
