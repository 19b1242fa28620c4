/*
 * Checks that DataTablePanel's model is a DataSourceModel on the source given to the constructor,
 * that setData swaps in a new source, and that the table, once packed in a frame, has rows 22
 * pixels high.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class DataTablePanelTest
	{
	@Test
	void bindsTheTableToADataSource( )
		{
		DataSource first = new ResultsPanelTestStore( ).as( DataSource.class ) ;
		DataSource second = new ResultsPanelTestStore( ).as( DataSource.class ) ;
		DataTablePanel table = new DataTablePanel( null, null, first, null ) ;
		assertSame( first, ( ( DataSourceModel ) table.getModel( ) ).source ) ;
		table.setData( second ) ;
		assertSame( second, ( ( DataSourceModel ) table.getModel( ) ).source ) ;
		JFrame frame = new JFrame( ) ;
		frame.add( table ) ;
		frame.pack( ) ;
		assertEquals( 22, table.getRowHeight( ) ) ;
		frame.dispose( ) ;
		}
	}
