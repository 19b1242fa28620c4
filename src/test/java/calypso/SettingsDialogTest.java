/*
 * Drives SettingsDialog over a proxied ClientInfo whose Db handler serves field rows, child rows
 * and per-id task rows, and logs every write as text. Tests open the dialog through open(), press
 * its buttons directly, then assert on field state and on Db.writes. closeBox catches the modal
 * message boxes from a watcher thread so the pressing thread can return. After each test every
 * window is disposed, so no dialog or box carries over.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SettingsDialogTest
	{
	/** The test's database. The dialog's own queries (blank text) are told apart by their
	 * number of columns: three for the field rows, two for the child rows. TaskRecord's
	 * task rows are kept by id; every write is logged. */
	static class Db implements InvocationHandler
		{
		/**
		 * Both lists are replaced or extended by tests. The same Vector instance is returned on
		 * every query, so a row added before open() is seen by the dialog.
		 */
		Vector fieldRows = new Vector( ), childRows = new Vector( ) ;
		Map<String, Map<String, Object>> tasks = new HashMap<>( ) ;
		List<String> writes = new ArrayList<>( ) ;
		boolean batchOk = true ;

		/**
		 * Map.of builds an immutable row keyed by column name. Calling task again with the same id
		 * replaces the earlier row, as openingRestoresTheStoredCategorySizeAndType does for "7".
		 */
		void task( String id, int category, int fields, int type )
			{
			tasks.put( id, Map.of( "id", id, "label", "", "priority", 0, "category", category, "fields", fields, "type", type ) ) ;
			}

		ClientInfo connection( )
			{
			return ( ClientInfo ) Proxy.newProxyInstance( ClientInfo.class.getClassLoader( ), new Class[] { ClientInfo.class }, this ) ;
			}

		public Object invoke( Object proxy, Method m, Object[] a )
			{
			switch ( m.getName( ) )
				{
				case "queryRows" :
					// a[1] is the column list: three columns get the field rows, any other count
					// gets the child rows.
					return ( ( Vector ) a[ 1 ] ).size( ) == 3 ? fieldRows : childRows ;
				case "queryRowsPrepared" :
					Vector rows = new Vector( ) ;
					// The first bound parameter is taken as the task id, and an unknown id gives
					// no rows. Each requested column name is looked up and passed through
					// String.valueOf, so a column the map lacks comes back as "null".
					Map<String, Object> t = tasks.get( ( ( Object[] ) a[ 1 ] )[ 0 ] ) ;
					if ( t != null )
						{
						Vector row = new Vector( ) ;
						for ( Object c : ( Vector ) a[ 2 ] )
							row.add( String.valueOf( t.get( c ) ) ) ;
						rows.add( row ) ;
						}
					return rows ;
				case "executeBatch" :
					// Batch statements are logged as given. batchOk alone decides the result,
					// which lets commit's failure path be driven.
					writes.addAll( ( Vector ) a[ 0 ] ) ;
					return batchOk ;
				case "executeUpdate" :
					// An update is logged as its text, a space and Arrays.toString of its
					// parameters. The commit test matches these strings exactly, e.g. "... [7.1,
					// 1]".
					writes.add( a[ 0 ] + " " + Arrays.toString( ( Object[] ) a[ 1 ] ) ) ;
					return true ;
				case "executePreparedBatch" :
					// The i-th statement is paired with the i-th parameter array.
					for ( int i = 0 ; i < ( ( Vector ) a[ 0 ] ).size( ) ; i++ )
						writes.add( ( ( Vector ) a[ 0 ] ).get( i ) + " " + Arrays.toString( ( Object[] ) ( ( Vector ) a[ 1 ] ).get( i ) ) ) ;
					return true ;
				}
			// Any other call ends the test with the method's name, so an unexpected database call
			// is visible.
			throw new UnsupportedOperationException( m.getName( ) ) ;
			}
		}

	static JTextField field( SettingsDialog d, int n ) throws Exception
		{
		// Looks the field up by name, so n must lie in 1..32, the range open() walks.
		return ( JTextField ) SettingsDialog.class.getDeclaredField( "valueField" + n ).get( d ) ;
		}

	/** Opens the dialog of task 7 with the sizes 2, 4, 8. The blank literals stop the
	 * constructor at its first layout constraint, before the fields join their panel,
	 * and leave the field names blank and the size list empty (closing note): the test
	 * puts the numbered fields in the panel, gives the sizes and runs the constructor's
	 * remaining steps (listeners, then loading the settings). */
	static SettingsDialog open( Db db, String... sizes ) throws Exception
		{
		SettingsDialog d = new SettingsDialog( new JDialog( ), new TaskRecord( db.connection( ), "7" ) ) ;
		// Each value field is named by its number and then joins detailPanel, which the
		// constructor did not get to do.
		for ( int n = 1 ; n <= 32 ; n++ )
			{
			field( d, n ).setName( "" + n ) ;
			d.detailPanel.add( field( d, n ) ) ;
			}
		// With no sizes given, the list is 2, 4, 8.
		for ( String s : sizes.length > 0 ? sizes : new String[] { "2", "4", "8" } )
			d.sizeCombo.addItem( s ) ;
		// Listeners are attached before accessCloseDialog loads the settings, so the values set
		// while loading fire them as user edits would.
		Method listeners = SettingsDialog.class.getDeclaredMethod( "addListeners" ) ;
		listeners.setAccessible( true ) ;
		listeners.invoke( d ) ;
		SettingsDialog.accessCloseDialog( d ) ;
		// Non-modal, so setVisible returns instead of blocking the test thread.
		d.setModal( false ) ;
		d.setVisible( true ) ;
		return d ;
		}

	/** Runs the action and returns the message box it shows, closed. */
	static JOptionPane closeBox( Runnable action ) throws Exception
		{
		// A one-element array lets the watcher lambda hand the box back.
		JOptionPane[] box = new JOptionPane[ 1 ] ;
		Thread watcher = new Thread( ( ) ->
			{
			// Polls every 50 ms for at most 400 rounds, about 20 seconds, and stops once a box is
			// caught. Disposing the box's dialog lets the modal call inside action.run return.
			for ( int i = 0 ; i < 400 && box[ 0 ] == null ; i++ )
				{
				try { Thread.sleep( 50 ) ; } catch ( InterruptedException e ) { return ; }
				for ( Window w : Window.getWindows( ) )
					if ( w instanceof JDialog && w.isShowing( ) && ( ( JDialog ) w ).getContentPane( ).getComponentCount( ) > 0
							&& ( ( JDialog ) w ).getContentPane( ).getComponent( 0 ) instanceof JOptionPane )
						{
						box[ 0 ] = ( JOptionPane ) ( ( JDialog ) w ).getContentPane( ).getComponent( 0 ) ;
						w.dispose( ) ;
						}
				}
			} ) ;
		watcher.start( ) ;
		// The action runs on this thread and blocks while its box is open. join waits until the
		// watcher has caught the box or given up, in which case null is returned.
		action.run( ) ;
		watcher.join( ) ;
		return box[ 0 ] ;
		}

	static Db stored( )
		{
		Db db = new Db( ) ;
		// Task 7 has category 0, four fields and type 0. The field rows hold number, text and
		// tooltip: field 1 shows "alpha", and field 2 has the tooltip "7.2".
		db.task( "7", 0, 4, 0 ) ;
		db.fieldRows = ResultsPanelTestStore.rows( new String[] { "1", "alpha", "7.1" }, new String[] { "2", "beta", "7.2" } ) ;
		return db ;
		}

	@AfterEach
	void closeWindows( )
		{
		for ( Window w : Window.getWindows( ) )
			w.dispose( ) ;
		}

	@Test
	void okSavesTheEditedSettings( ) throws Exception
		{
		Db db = stored( ) ;
		SettingsDialog d = open( db ) ;
		assertEquals( "alpha", d.valueField1.getText( ) ) ;
		assertEquals( "7.2", d.valueField2.getToolTipText( ) ) ;
		// Runs of spaces are expected to collapse when saved: "gamma   delta" must be written as
		// "gamma delta".
		d.valueField2.setText( "gamma   delta" ) ;
		d.okButton.doClick( ) ;
		assertFalse( d.isVisible( ) ) ;
		assertTrue( db.writes.stream( ).anyMatch( s -> s.contains( "gamma delta" ) ) ) ;
		// With the stored size 4, fields 1 to 4 are saved: "7.4" is written and "7.5" is not.
		assertTrue( db.writes.stream( ).anyMatch( s -> s.contains( "7.4" ) ) ) ;
		assertFalse( db.writes.stream( ).anyMatch( s -> s.contains( "7.5" ) ) ) ;
		}

	@Test
	void cancelDropsTheChanges( ) throws Exception
		{
		Db db = stored( ) ;
		SettingsDialog d = open( db ) ;
		d.valueField1.setText( "changed" ) ;
		d.cancelButton.doClick( ) ;
		// Cancel reloads the stored text, turns OK off and writes nothing.
		assertEquals( "alpha", d.valueField1.getText( ) ) ;
		assertFalse( d.isOkEnabled( ) ) ;
		assertFalse( d.isVisible( ) ) ;
		assertTrue( db.writes.isEmpty( ) ) ;
		}

	@Test
	void sizeAndEditsDriveTheForm( ) throws Exception
		{
		SettingsDialog d = open( stored( ) ) ;
		assertFalse( d.isOkEnabled( ) ) ;
		// Size 2 enables fields 1–2 and disables field 3, and the change itself turns OK on.
		d.sizeCombo.setSelectedItem( "2" ) ;
		assertTrue( d.valueField2.isEnabled( ) ) ;
		assertFalse( d.valueField3.isEnabled( ) ) ;
		assertTrue( d.isOkEnabled( ) ) ;
		// After reloading, an edit even in field 9, outside the size, turns OK back on.
		SettingsDialog.accessCloseDialog( d ) ;
		d.valueField9.setText( "x" ) ;
		assertTrue( d.isOkEnabled( ) ) ;
		}

	@Test
	void helpWithoutItsFileShowsTheErrorBox( ) throws Exception
		{
		SettingsDialog d = open( stored( ) ) ;
		JOptionPane box = closeBox( d.helpButton::doClick ) ;
		assertNotNull( box ) ;
		assertEquals( JOptionPane.ERROR_MESSAGE, box.getMessageType( ) ) ;
		}

	@Test
	void openingRestoresTheStoredCategorySizeAndType( ) throws Exception
		{
		Db db = stored( ) ;
		// Task 7 is replaced with category 1, two fields and type 2.
		db.task( "7", 1, 2, 2 ) ;
		SettingsDialog d = open( db ) ;
		for ( String c : new String[] { "A", "B", "C" } )
			{
			// Map keys are item indexes as text, so reloading after the lists are filled must
			// select index 1 ("B") for the category, index 2 ("C") for the type, and size "2".
			d.categoryMap.put( "" + d.categoryCombo.getItemCount( ), c ) ;
			d.categoryCombo.addItem( c ) ;
			d.typeMap.put( "" + d.typeCombo.getItemCount( ), c ) ;
			d.typeCombo.addItem( c ) ;
			}
		SettingsDialog.accessCloseDialog( d ) ;
		assertEquals( "B", d.categoryCombo.getSelectedItem( ) ) ;
		assertEquals( "C", d.typeCombo.getSelectedItem( ) ) ;
		assertEquals( "2", d.sizeCombo.getSelectedItem( ) ) ;
		assertTrue( d.valueField2.isEnabled( ) ) ;
		assertFalse( d.valueField3.isEnabled( ) ) ;
		assertFalse( d.valueField32.isEnabled( ) ) ;
		}

	@Test
	void aTaskWithoutStoredSettingsGetsTheFirstSize( ) throws Exception
		{
		// An empty Db has no task row and no field rows. The dialog then has no settings values
		// and takes the first size, 2.
		SettingsDialog d = open( new Db( ) ) ;
		assertEquals( 0, d.getSettingsValues( ).size( ) ) ;
		assertTrue( d.valueField2.isEnabled( ) ) ;
		assertFalse( d.valueField3.isEnabled( ) ) ;
		}

	@Test
	void validationRefusesABadValue( ) throws Exception
		{
		Db db = stored( ) ;
		// A third named field, so size 8 has something to check beyond field 2.
		db.fieldRows.add( new Vector( Arrays.asList( "3", "gamma", "7.3" ) ) ) ;
		SettingsDialog d = open( db ) ;
		d.sizeCombo.setSelectedItem( "8" ) ;
		// An apostrophe is refused: the box appears, the dialog stays open and nothing is written.
		// The same field without it passes validation.
		d.valueField2.setText( "it's" ) ;
		JOptionPane box = closeBox( d.okButton::doClick ) ;
		assertNotNull( box ) ;
		assertTrue( d.isVisible( ) ) ;
		assertTrue( db.writes.isEmpty( ) ) ;
		d.valueField2.setText( "its" ) ;
		assertTrue( SettingsDialog.accessValidateFields( d ) ) ;
		}

	@Test
	void commitRecreatesExistingChildRecordsAndCreatesNewOnes( ) throws Exception
		{
		Db db = stored( ) ;
		// Only 7.1 exists as a task, so only its entry is deleted before both child tasks are
		// inserted. The child " alpha " is expected trimmed to "alpha", with priority 99 and type
		// -11.
		db.task( "7.1", 0, 0, 0 ) ;
		db.childRows = ResultsPanelTestStore.rows( new String[] { "7.1", " alpha " }, new String[] { "7.2", "beta" } ) ;
		SettingsDialog d = open( db ) ;
		assertTrue( d.commit( ) ) ;
		assertTrue( db.writes.contains( "DELETE FROM task_entry WHERE task_id = ? AND id = ? [7.1, 1]" ) ) ;
		assertTrue( db.writes.contains( "INSERT INTO task (id, label, priority, type) VALUES (?, ?, ?, ?) [7.1, alpha, 99, -11]" ) ) ;
		assertTrue( db.writes.contains( "INSERT INTO task (id, label, priority, type) VALUES (?, ?, ?, ?) [7.2, beta, 99, -11]" ) ) ;
		db.writes.clear( ) ;
		// When the batch reports failure, commit must return false before any INSERT is logged.
		db.batchOk = false ;
		assertFalse( d.commit( ) ) ;
		assertFalse( db.writes.stream( ).anyMatch( s -> s.startsWith( "INSERT" ) ) ) ;
		}
	}
