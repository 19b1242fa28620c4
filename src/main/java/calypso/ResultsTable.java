/*
 * JTable calls createDefaultTableHeader while it initialises, after columnModel is set, so every
 * table gets a GroupableTableHeader built on its own column model; the panel argument is not kept.
 */
package calypso;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import calypso.Utilities.table.GroupableTableHeader;

/** The detail table of a ResultsPanel: its header can group columns under a common title. */
public class ResultsTable extends JTable
	{
	public ResultsTable( ResultsPanel panel, DefaultTableModel model )
		{
		super( model ) ;
		}

	protected JTableHeader createDefaultTableHeader( )
		{
		return new GroupableTableHeader( columnModel ) ;
		}
	}
