/*
 * Comparator for table rows that are Vectors, comparing the text of one fixed column, for use with
 * a collection sort.
 */
package calypso.Utilities;

import java.util.Comparator;
import java.util.Vector;

/** Orders table rows (Vectors) by the text of the cell in one column; empty cells first. */
public class ColumnComparator implements Comparator
	{
	private final int column ;

	public ColumnComparator( int column )
		{
		this.column = column ;
		}

	public int compare( Object a, Object b )
		{
		// A row that is not a Vector, or is shorter than column + 1, throws here.
		Object x = ( ( Vector ) a ).get( column ) ;
		Object y = ( ( Vector ) b ).get( column ) ;
		// A null cell counts as "", so it sorts before any text. The comparison is case-sensitive,
		// so "B" sorts before "a".
		return ( x == null ? "" : x.toString( ) ).compareTo( y == null ? "" : y.toString( ) ) ;
		}
	}
