/*
 * A JTable whose model wraps the given data source and whose Object cells use the given renderer
 * when one is passed.
 */
package calypso;

import javax.swing.JTable;

/** A table bound to a data source: its model reads the source, its cells are drawn by the given renderer
 * (the default one when none is given), its rows get the preferred height once it is shown. */
public class BaseTable extends JTable
	{
	protected int preferredRowHeight = 16 ;

	public BaseTable( UiContext context, TableSettings settings, DataSource source, CellRenderer renderer )
		{
		super( new DataSourceModel( source ) ) ;
		if ( renderer != null )
			setDefaultRenderer( Object.class, renderer ) ;
		}

	public void addNotify( )
		{
		super.addNotify( ) ;
		// Runs each time the table is added to a displayable parent, applying preferredRowHeight
		// (16 unless a subclass changes it first).
		setRowHeight( preferredRowHeight ) ;
		}
	}
