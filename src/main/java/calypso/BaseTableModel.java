/*
 * Adapts a data source to a Swing table. The constructor calls initColumns to fill columnNames.
 * The row count comes from the rows list, and cell reads go to the subclass's valueAt. reload
 * refills the rows, and refresh tells the listening tables.
 */
package calypso;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** A table model reading from a data source: the subclass names the columns, loads one object
 * per row and gives each cell; refresh() tells the tables showing it. */
public abstract class BaseTableModel extends AbstractTableModel
	{
	protected DataSource source ;
	protected String[] columnNames = new String[ 0 ] ;
	protected Vector rows = new Vector( 0 ) ;

	public BaseTableModel( DataSource source )
		{
		this.source = source ;
		// initColumns runs inside this constructor, before a subclass's field initialisers, so an
		// override must not rely on the subclass's own fields.
		initColumns( ) ;
		}

	protected abstract void initColumns( ) ;

	protected abstract Object valueAt( int row, int column ) ;

	/** Reads the rows from the source again. */
	public abstract void reload( ) ;

	public void refresh( )
		{
		// Tells listeners that every row may have changed, so tables redraw everything; it does
		// not read the source itself.
		fireTableDataChanged( ) ;
		}

	public int getRowCount( )
		{
		return rows.size( ) ;
		}

	public int getColumnCount( )
		{
		return columnNames.length ;
		}

	public String getColumnName( int column )
		{
		return columnNames[ column ] ;
		}

	public Object getValueAt( int row, int column )
		{
		return valueAt( row, column ) ;
		}
	}
