/*
 * Swing table header that doubles its height when column groups are added. Each column's header
 * moves into the lower half, and the upper half shows each group's title. paintComponent finds
 * each group's span by uniting the full-height rectangles of the model columns it contains, then
 * cuts that span to the top half. The column titles are drawn by super.paintComponent in the
 * rectangles getHeaderRect gives.
 */
package calypso.Utilities.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/** A table header with a second row above the column titles: each column group's title spans its columns. */
public class GroupableTableHeader extends JTableHeader
	{
	private final Vector groups = new Vector( ) ;

	public GroupableTableHeader( TableColumnModel model )
		{
		super( model ) ;
		}

	public void addColumnGroup( ColumnGroup group )
		{
		groups.add( group ) ;
		}

	public Dimension getPreferredSize( )
		{
		Dimension size = super.getPreferredSize( ) ;
		// Without groups the header keeps its normal height.
		if ( !groups.isEmpty( ) )
			size.height *= 2 ;
		return size ;
		}

	/** With groups, the column titles take the lower half. */
	public Rectangle getHeaderRect( int column )
		{
		Rectangle r = super.getHeaderRect( column ) ;
		if ( !groups.isEmpty( ) )
			{
			// For example, at height 40 a column header gets y 20 and loses 20 from its height,
			// leaving it the lower half.
			r.y += getHeight( ) / 2 ;
			r.height -= getHeight( ) / 2 ;
			}
		return r ;
		}

	protected void paintComponent( Graphics g )
		{
		super.paintComponent( g ) ;
		for ( Object o : groups )
			{
			ColumnGroup group = ( ColumnGroup ) o ;
			Rectangle area = null ;
			// Groups whose columns are not adjacent get one title spanning the columns between
			// them too.
			for ( int i = 0 ; i < columnModel.getColumnCount( ) ; i++ )
				if ( group.columns.contains( columnModel.getColumn( i ) ) )
					area = area == null ? super.getHeaderRect( i ) : area.union( super.getHeaderRect( i ) ) ;
			// A group with none of its columns in the model draws nothing.
			if ( area == null )
				continue ;
			area.height = getHeight( ) / 2 ;
			// Row and column -1 tell the renderer this is no data cell; using the header's own
			// renderer makes the group title look like a column title.
			Component c = getDefaultRenderer( ).getTableCellRendererComponent( table, group.title, false, false, -1, -1 ) ;
			SwingUtilities.paintComponent( g, c, this, area ) ;
			}
		}
	}
