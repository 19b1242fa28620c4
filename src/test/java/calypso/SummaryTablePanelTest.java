/*
 * Runs SummaryTablePanel's query for client 7 against a ResultsPanelTestStore, which hands out its
 * answers strictly in call order. That order is the name row ("Ann", level 3, type 19), address,
 * phone, a fourth and a fifth two-cell answer, then the detail rows. Tests read the summary and
 * detail tables and the four count labels.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import calypso.Utilities.AppUtils;

class SummaryTablePanelTest
	{
	/** A store holding client 7 (type 19, level 3) with detail rows of the given codes and values. */
	static ResultsPanelTestStore client( String[] codes, String... values )
		{
		// The order of these answers must match the order of the panel's queries, since the store
		// gives no other way to match them.
		ResultsPanelTestStore store = new ResultsPanelTestStore( )
			.answer( new String[] { "Ann", "k", "3", "19" } )
			.answer( new String[] { "1 Main St", "", "Town" } )
			.answer( new String[] { "555", "", "" } )
			.answer( new String[] { "n1", "n2" } )
			.answer( new String[] { "fax1", "fax2" } ) ;
		String[][] rows = new String[ codes.length ][] ;
		for ( int i = 0 ; i < codes.length ; i++ )
			rows[ i ] = new String[] { "s" + i, values.length > i ? values[ i ] : "v" + i, "t" + i, codes[ i ] } ;
		return store.answer( rows ) ;
		}

	static SummaryTablePanel run( ResultsPanelTestStore store )
		{
		SummaryTablePanel panel = new SummaryTablePanel( store.as( ParentWindow.class ) ) ;
		try
			{
			panel.runQuery( "7" ) ;
			}
		catch ( NoClassDefFoundError blankIconAnchor )
			{
			}
		return panel ;
		}

	@Test
	void showsAClientsRecord( )
		{
		SummaryTablePanel panel = run( client( new String[] { "0", "3" } ) ) ;
		// Blank address parts are skipped and the rest joined with ", ": "1 Main St", "", "Town"
		// becomes "1 Main St, Town". The two fax cells become "fax1, fax2".
		assertEquals( List.of( "1 Main St, Town", "555", "fax1, fax2", AppUtils.encode( "7" ), "", "3" ),
			ResultsPanelTest.column( panel.summaryTable.getModel( ), 1 ) ) ;
		assertEquals( 2, panel.detailTable.getRowCount( ) ) ;
		// Detail texts get a leading space, and the value is shown encoded.
		assertEquals( List.of( " s1", AppUtils.encode( "v1" ), " t1" ),
			( ( Vector ) ( ( DefaultTableModel ) panel.detailTable.getModel( ) ).getDataVector( ).get( 1 ) ).subList( 0, 3 ) ) ;
		}

	@Test
	void countsWarningsStatesAndErrors( )
		{
		// Rows with code 2 count as top warnings and rows with code 4 as bottom warnings.
		assertEquals( "2", run( client( new String[] { "2", "0", "2" } ) ).topWarningLabel.getText( ) ) ;
		assertEquals( "3", run( client( new String[] { "4", "4", "4" } ) ).bottomWarningLabel.getText( ) ) ;
		// with the marker text blank every error row counts as a TP row, shown in the bottom bar
		SummaryTablePanel panel = run( client( new String[] { "1", "1" } ) ) ;
		assertEquals( "2", panel.bottomErrorLabel.getText( ) ) ;
		assertEquals( "", panel.topErrorLabel.getText( ) ) ;
		}

	@Test
	void sortsTheDetailTableByTheClickedColumn( )
		{
		SummaryTablePanel panel = run( client( new String[] { "0", "0", "0" }, "b", "c", "a" ) ) ;
		// The header needs a size so the click point can be mapped to a column.
		panel.detailTable.getTableHeader( ).setSize( 400, 20 ) ;
		// the first column shown is the model's second one: the encoded values
		new ColumnHeaderClickListener( panel ).mouseClicked( new MouseEvent( panel.detailTable.getTableHeader( ),
			MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false ) ) ;
		Vector shown = ResultsPanelTest.column( panel.detailTable.getModel( ), 1 ) ;
		Vector sorted = new Vector( shown ) ;
		Collections.sort( sorted ) ;
		assertEquals( sorted, shown ) ;
		assertEquals( 3, shown.size( ) ) ;
		// the third column shown is the model's empty fourth one: it sorts too
		int x = panel.detailTable.getColumnModel( ).getColumn( 0 ).getWidth( ) + panel.detailTable.getColumnModel( ).getColumn( 1 ).getWidth( ) + 5 ;
		new ColumnHeaderClickListener( panel ).mouseClicked( new MouseEvent( panel.detailTable.getTableHeader( ),
			MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false ) ) ;
		assertEquals( 3, panel.detailTable.getRowCount( ) ) ;
		}

	@Test
	void countsGivenWhileTheBarIsShownAreLaidOut( ) throws Exception
		{
		SummaryTablePanel panel = new SummaryTablePanel( client( new String[ 0 ] ).as( ParentWindow.class ) ) ;
		JFrame frame = new JFrame( ) ;
		// the icons' anchor class has a blank name; the panel's own class stands in for it
		SummaryTablePanel.cachedClass = SummaryTablePanel.class ;
		try
			{
			SwingUtilities.invokeAndWait( ( ) -> { frame.add( panel.topPanel ) ; frame.pack( ) ; frame.setVisible( true ) ; } ) ;
			// updateCountLabels runs on the event thread. The empty invokeAndWait after it lets
			// any layout it queued finish before the sizes are compared.
			SwingUtilities.invokeAndWait( ( ) -> panel.updateCountLabels( 3, 12, 0, true ) ) ;
			SwingUtilities.invokeAndWait( ( ) -> { } ) ;
			assertEquals( "12", panel.topWarningLabel.getText( ) ) ;
			assertEquals( panel.topWarningLabel.getPreferredSize( ), panel.topWarningLabel.getSize( ) ) ;
			assertEquals( panel.topErrorLabel.getPreferredSize( ), panel.topErrorLabel.getSize( ) ) ;
			}
		finally
			{
			SummaryTablePanel.cachedClass = null ;
			frame.dispose( ) ;
			}
		}
	}
