/*
 * Holds a title and the TableColumn objects it spans; GroupableTableHeader reads both fields
 * directly to draw the title.
 */
package calypso.Utilities.table;

import java.util.Vector;

import javax.swing.table.TableColumn;

/** A titled group of table columns, drawn above their headers by a GroupableTableHeader. */
public class ColumnGroup
	{
	final String title ;
	/**
	 * Matched against the column model's own TableColumn objects, so a group follows its columns
	 * when they are moved.
	 */
	final Vector columns = new Vector( ) ;

	public ColumnGroup( String title )
		{
		this.title = title ;
		}

	public void add( TableColumn column )
		{
		columns.add( column ) ;
		}
	}
