package calypso;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import calypso.Utilities.table.GroupableTableHeader;

class ResultsPanelTest
	{
	/**
	 * Returns column c read top to bottom, which compares equal to List.of with the same elements.
	 */
	static Vector column( TableModel m, int c )
		{
		Vector v = new Vector( ) ;
		for ( int r = 0 ; r < m.getRowCount( ) ; r++ )
			v.add( m.getValueAt( r, c ) ) ;
		return v ;
		}

	@Test
	void showsTheSelectedItemsSummary( )
		{
		ResultsPanelTestStore store = new ResultsPanelTestStore( ).answer( new String[] { "A", "B" } ).answer( new String[] { "V1" } ) ;
		ResultsPanel panel = new ResultsPanel( store.as( ParentWindow.class ) ) ;
		panel.selectItem( "n\u00e9" ) ;
		assertEquals( "n\u00e9", store.calls.get( 0 ).substring( "queryRows ".length( ) ) ) ;
		assertEquals( "queryRows B", store.calls.get( 1 ) ) ;
		// The summary holds the first answer's A, then the item, then the version answer's V1,
		// then B.
		assertEquals( java.util.List.of( "A", "n\\u00e9", "V1", "B" ), column( panel.summaryTable.getModel( ), 1 ) ) ;
		assertEquals( 4, column( panel.summaryTable.getModel( ), 0 ).size( ) ) ;
		// loadSummary shows the item it is given; without a version row the version repeats the form
		store.answer( new String[] { "C", "D" } ) ;
		panel.loadSummary( "other" ) ;
		assertEquals( "queryRows other", store.calls.get( 2 ) ) ;
		assertEquals( java.util.List.of( "C", "other", "D", "D" ), column( panel.summaryTable.getModel( ), 1 ) ) ;
		}

	@Test
	void showsATasksEntriesAndDetailRows( )
		{
		ResultsPanelTestStore store = new ResultsPanelTestStore( )
			.answer( new String[] { "ann", "2026-01-02", "p1", "1" }, new String[] { "bob", "2026-02-03", "p2", "2" } )
			.answer( new String[] { "c19", "c18", "c\u00e9" } ) ;
		ResultsPanel panel = new ResultsPanel( store.as( ParentWindow.class ) ) ;
		panel.handleEvent( new TaskRecord( store.as( ClientInfo.class ), "T1" ) ) ;
		assertEquals( 2, panel.topTable.getRowCount( ) ) ;
		assertEquals( "ann", panel.topTable.getModel( ).getValueAt( 0, 0 ) ) ;
		assertEquals( "queryRows T1", store.calls.get( 1 ) ) ;
		assertEquals( java.util.List.of( "T1", "c19", "c18", "c\\u00e9" ), ( ( javax.swing.table.DefaultTableModel ) panel.bottomTable.getModel( ) ).getDataVector( ).get( 0 ) ) ;
		assertTrue( panel.bottomTable.getTableHeader( ) instanceof GroupableTableHeader ) ;
		assertSame( panel.bottomTable, panel.bottomPane.getViewport( ).getView( ) ) ;
		assertTrue( panel.bottomPane.isVisible( ) && panel.tablePane.isVisible( ) ) ;
		}

	@Test
	void theSinglePassSettingKeepsEveryRow( )
		{
		ResultsPanelTestStore store = new ResultsPanelTestStore( )
			.answer( new String[] { "ann", "d1", "p1", "1" }, new String[] { "bob", "d2", "p2", "2" }, new String[] { "cy", "d3", "p3", "3" } )
			.answer( )
			.answer( new String[] { "dee", "d4", "p4", "4" }, new String[] { "eve", "d5", "p5", "5" } )
			.answer( new String[] { "c19", "c18", "x" }, new String[] { "e19", "e18", "y" } )
			.answer( new String[] { "A", "B" } ).answer( new String[] { "V1" } ) ;
		ResultsPanel panel = new ResultsPanel( store.as( ParentWindow.class ) ) ;
		// The flag is reset in finally so other tests see its default of false.
		Settings.singlePass = true ;
		try
			{
			panel.handleEvent( new TaskRecord( store.as( ClientInfo.class ), "T1" ) ) ;
			// refilled: the old rows all go, the new ones all come
			panel.handleEvent( new TaskRecord( store.as( ClientInfo.class ), "T2" ) ) ;
			panel.selectItem( "n" ) ;
			}
		finally
			{
			Settings.singlePass = false ;
			}
		// After the second task only dee and eve remain on top, and the second detail row belongs
		// to T2.
		assertEquals( java.util.List.of( "dee", "eve" ), column( panel.topTable.getModel( ), 0 ) ) ;
		assertEquals( java.util.List.of( "T2", "e19", "e18", "y" ), ( ( javax.swing.table.DefaultTableModel ) panel.bottomTable.getModel( ) ).getDataVector( ).get( 1 ) ) ;
		assertEquals( java.util.List.of( "A", "n", "V1", "B" ), column( panel.summaryTable.getModel( ), 1 ) ) ;
		}
	}
