/*
 * Checks LogEventsTable over a ResultsPanelTestStore. It starts empty with four columns, fills
 * from the store on reload, and applyFilter sends only the non-blank reference and dates as query
 * parameters; the filter helper returns the first parameter set.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class LogEventsTableTest
	{
	@Test
	void listsAClientsLogEvents( )
		{
		ResultsPanelTestStore store = new ResultsPanelTestStore( )
			.answer( new String[] { "r1", "2026-01-01", "login", "ok" }, new String[] { "r2", "2026-01-02", "logout", "" } ) ;
		LogEventsTable events = new LogEventsTable( store.as( DataSource.class ) ) ;
		// There are no rows until reload asks the store.
		assertEquals( 0, events.getRowCount( ) ) ;
		assertEquals( 4, events.getColumnCount( ) ) ;
		events.reload( ) ;
		assertEquals( 2, events.getRowCount( ) ) ;
		assertEquals( "logout", events.getValueAt( 1, 2 ) ) ;
		}

	/** The parameters of the query applyFilter makes. */
	static List<Object> filter( String ref, String start, String end )
		{
		ResultsPanelTestStore store = new ResultsPanelTestStore( ).answer( new String[] { "r", "d", "k", "x" } ) ;
		LogEventsTable events = new LogEventsTable( store.as( DataSource.class ) ) ;
		events.applyFilter( ref, start, end ) ;
		assertEquals( 1, events.getRowCount( ) ) ;
		return List.of( store.parameters.get( 0 ) ) ;
		}

	@Test
	void filtersByReferenceAndOrDates( )
		{
		// Blank fields are distinct String objects, so applyFilter must detect blanks by content,
		// not identity. A blank reference leaves only the two dates as parameters, and blank dates
		// leave only the reference.
		String blank = new String( "" ) ;
		assertEquals( List.of( "2026-01-01", "2026-02-01" ), filter( blank, "2026-01-01", "2026-02-01" ) ) ;
		assertEquals( List.of( "R" ), filter( "R", blank, new String( "" ) ) ) ;
		assertEquals( List.of( "R", "2026-01-01", "2026-02-01" ), filter( "R", "2026-01-01", "2026-02-01" ) ) ;
		}
	}
