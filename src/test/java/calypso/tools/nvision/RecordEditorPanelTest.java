/*
 * Drives the record editor panel against Rows, a fake database whose answers are keyed by the
 * joined values of each statement. It checks the menu item that opens the editor, adding, updating
 * and deleting rows, applying them as one delete followed by a batch of inserts, a failed apply,
 * listener notifications and refresh. The panel helper supplies the table columns and runs the
 * rest of construction by reflection, so every test starts on record r with its one stored row
 * loaded. The updates, batches and kept lists show what apply sent and what was committed.
 */
package calypso.tools.nvision;

import static org.junit.jupiter.api.Assertions.*;

import calypso.CatalogException;
import calypso.JdbcDatabase;
import calypso.MainWindow;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import org.junit.jupiter.api.Test;

class RecordEditorPanelTest {

  /** A test-supplied data source: the statements' texts are blank, so each is answered by the values it joins.
   * Like the database, it keeps a statement once it is committed, and drops the open ones when a batch fails
   * outside auto-commit. */
  static class Rows extends JdbcDatabase {
    /**
     * Query text to its rows; a text that is not in the map gives no rows.
     */
    Map<String, String[][]> answers = new HashMap<>();
    /**
     * Every single statement run, whether committed or not.
     */
    Vector updates = new Vector();
    /**
     * Every batch as given, including ones that fail.
     */
    Vector batches = new Vector();
    /**
     * Statements committed so far, in commit order.
     */
    Vector kept = new Vector();
    /**
     * Statements run since the last commit; a failed batch outside auto-commit clears it, as a
     * rollback would.
     */
    Vector open = new Vector();
    boolean autoCommit = true;
    /**
     * Set false to make every batch fail.
     */
    boolean batchWorks = true;

    Rows() throws CatalogException {
      // Key rows are code then display name, so code k shows as Key and z as Zero.
      answers.put( "", new String[][] { { "k", "Key" }, { "z", "Zero" } } );    // keys
      answers.put( "k", new String[][] { { "v", "Val" }, { "w", "Wal" } } );    // values of key k
      // Statuses are answered for both flags 0 and 1, so either flag finds them: value v gives On,
      // value w gives Off.
      for ( String flag : new String[] { "0", "1" } ) {                        // statuses of a value
        answers.put( "kv" + flag, new String[][] { { "On" } } );
        answers.put( "kw" + flag, new String[][] { { "Off" } } );
      }
      answers.put( "r0", new String[][] { { "1", "k", "v", "", "s" } } );       // the rows of record r
      answers.put( "kv", new String[][] { { "Val" } } );                        // value name
      answers.put( "kvs", new String[][] { { "On" } } );                        // status text
      answers.put( "kVal", new String[][] { { "v" } } );                        // value code, on saving
      answers.put( "kvOn", new String[][] { { "s" } } );                        // status code, on saving
    }

    public void connect() {
    }

    public Vector queryRows( String q, Vector columns ) {
      Vector rows = new Vector();
      // The query text alone is the key and columns is ignored, so a text gets the same rows
      // whatever it reads.
      for ( String[] row : answers.getOrDefault( q, new String[0][] ) ) {
        rows.add( new Vector( Arrays.asList( row ) ) );
      }
      return rows;
    }

    public boolean executeUpdate( String q ) {
      updates.add( q );
      open.add( q );
      if ( autoCommit ) {
        commit();
      }
      return true;
    }

    public boolean executeBatch( Vector statements ) {
      batches.add( statements );
      if ( batchWorks ) {
        open.addAll( statements );
      } else if ( !autoCommit ) {
        open.clear();
      }
      if ( autoCommit ) {
        commit();
      }
      return batchWorks;
    }

    public void setAutoCommit( boolean on ) {
      autoCommit = on;
      // Turning auto-commit back on commits what is open, as a JDBC connection does.
      if ( on ) {
        commit();
      }
    }

    public void commit() {
      kept.addAll( open );
      open.clear();
    }
  }

  /** The panel for record r. The blank column-header text and its blank delimiter leave the table without
   * its five columns, which stops the constructor there; the test supplies them and runs the rest of it
   * but the layout, which the blank layout constraints stop. */
  static RecordEditorPanel panel( Rows db ) throws Exception {
    // A single record with id r and name Rec, the one every test starts on.
    Vector records = new Vector( List.of( new Vector( List.of( "r", "Rec" ) ) ) );
    RecordEditorPanel p = new RecordEditorPanel( records, "", "", db, RecordEditorPanel.MODE_PLAIN );
    // Columns in order: row number, key, value, flag, status; cell() reads by these positions.
    p.columnNames = new Vector( List.of( "#", "key", "value", "flag", "status" ) );
    ( ( DefaultTableModel ) p.recordTable.getModel() ).setDataVector( new Vector(), p.columnNames );
    for ( String step : new String[] { "configureTable", "loadRecordCombo", "loadKeys", "attachListeners", "resetSelection" } ) {
      Method m = RecordEditorPanel.class.getDeclaredMethod( step );
      m.setAccessible( true );
      m.invoke( p );
    }
    return p;
  }

  static Object cell( RecordEditorPanel p, int row, int column ) {
    return p.recordTable.getModel().getValueAt( row, column );
  }

  @Test
  void recordsMenuShowsTheEditor() throws Exception {
    MainWindow window = new MainWindow( null );
    for ( int i = 0; i < window.getJMenuBar().getMenuCount(); i++ ) {
      if ( window.getJMenuBar().getMenu( i ).getText().equals( "Records" ) ) {
        JMenuItem item = ( JMenuItem ) window.getJMenuBar().getMenu( i ).getMenuComponent( 0 );
        // The click runs on another thread because it opens a modal input dialog, which would
        // block this thread until answered.
        Thread click = new Thread( item::doClick );
        click.start();
        JOptionPane prompt = null;
        // Polls for up to 100 × 50 ms, about five seconds, for a showing dialog whose first
        // component is a JOptionPane.
        for ( int tries = 0; tries < 100 && prompt == null; tries++ ) {
          Thread.sleep( 50 );
          for ( Window w : Window.getWindows() ) {
            if ( w.isShowing() && w instanceof JDialog && ( ( JDialog ) w ).getContentPane().getComponent( 0 ) instanceof JOptionPane ) {
              prompt = ( JOptionPane ) ( ( JDialog ) w ).getContentPane().getComponent( 0 );
            }
          }
        }
        JOptionPane answered = prompt;
        // The answer is set on the event thread; setting the value closes the dialog and lets the
        // click return.
        SwingUtilities.invokeAndWait( () -> {
          answered.setInputValue( "7, 3" );
          answered.setValue( JOptionPane.OK_OPTION );
        } );
        click.join( 5000 );
      }
    }
    RecordEditorPanel editor = ( RecordEditorPanel ) ( ( JScrollPane ) window.getContentPane() ).getViewport().getView();
    // The input "7, 3" becomes two records, each id also used as its name.
    assertEquals( List.of( List.of( "7", "7" ), List.of( "3", "3" ) ), editor.records );
    window.dispose();
  }

  @Test
  void addUpdateDeleteThenApplyRewritesTheRecordsRows() throws Exception {
    Rows db = new Rows();
    RecordEditorPanel p = panel( db );
    // Row r0 holds the codes 1, k, v, blank, s; the table shows them as names through the Key, kv
    // and kvs answers.
    assertEquals( List.of( "1", "Key", "Val", "", "On" ), List.of( cell( p, 0, 0 ), cell( p, 0, 1 ), cell( p, 0, 2 ), cell( p, 0, 3 ), cell( p, 0, 4 ) ) );

    p.recordTable.setRowSelectionInterval( 0, 0 );
    p.valueCombo.setSelectedItem( "Wal" );
    // Choosing Wal changes the status too, because the status is looked up for value w, whose
    // answers give Off.
    p.updateButton.doClick();
    assertEquals( "Wal", cell( p, 0, 2 ) );
    assertEquals( "Off", cell( p, 0, 4 ) );

    p.valueCombo.setSelectedItem( "Val" );
    p.addButton.doClick();
    // The added row is numbered after the existing one.
    assertEquals( "2", cell( p, 1, 0 ) );
    assertEquals( "On", cell( p, 1, 4 ) );

    p.recordTable.setRowSelectionInterval( 0, 0 );
    p.deleteButton.doClick();
    // Deleting row 0 renumbers the remaining row from 2 to 1.
    assertEquals( "1", cell( p, 0, 0 ) );
    assertEquals( "Val", cell( p, 0, 2 ) );
    assertTrue( p.applyButton.isEnabled() );

    p.applyButton.doClick();
    // Apply runs one update for record r, then sends the remaining row as a single-statement
    // batch, its names turned back into the codes v and s through the kVal and kvOn answers.
    assertEquals( List.of( "r0" ), db.updates );
    assertEquals( List.of( List.of( "r1kvs0" ) ), db.batches );
    // Both statements are in kept, so the delete and the insert were committed.
    assertEquals( List.of( "r0", "r1kvs0" ), db.kept );
    assertFalse( p.isDirty() );
    assertFalse( p.applyButton.isEnabled() );
    // the blank rows that pad the table are rows of their own
    p.recordTable.getModel().setValueAt( "x", 5, 1 );
    assertEquals( "", cell( p, 6, 1 ) );
  }

  @Test
  void hostTracksTheEditorState() throws Exception {
    RecordEditorPanel p = panel( new Rows() );
    Vector states = new Vector();
    p.addListener( states::add );
    assertFalse( p.isDirty() );
    p.addButton.doClick();
    assertTrue( p.isDirty() );
    // One notification so far: the change to dirty.
    assertEquals( List.of( true ), states );
    p.saveChanges();
    assertFalse( p.isDirty() );
    p.refresh();
    assertEquals( false, states.lastElement() );
    assertEquals( "Rec", p.recordCombo.getSelectedItem() );
    // Nothing in the answers changed, so refresh reloads r's single row and row 1 is blank padding
    // again.
    assertEquals( "", cell( p, 1, 0 ) );
  }

  @Test
  void failedApplyKeepsTheRowsDirty() throws Exception {
    Rows db = new Rows();
    // Every batch fails from here on.
    db.batchWorks = false;
    RecordEditorPanel p = panel( db );
    p.addButton.doClick();
    p.applyButton.doClick();
    assertEquals( 1, db.batches.size() );
    assertEquals( List.of(), db.kept );    // the record's old rows were not deleted
    // After the failed apply the panel stays dirty and Apply stays enabled.
    assertTrue( p.isDirty() );
    assertTrue( p.applyButton.isEnabled() );
  }

  @Test
  void refreshKeepsTheChosenRecordAndRow() throws Exception {
    Rows db = new Rows();
    // A second record t whose one row uses value w, named Wal through the kw answer.
    db.answers.put( "t0", new String[][] { { "1", "k", "w", "", "s" } } );   // the rows of record t
    db.answers.put( "kw", new String[][] { { "Wal" } } );
    RecordEditorPanel p = panel( db );
    p.records.add( new Vector( List.of( "t", "Two" ) ) );
    p.recordCombo.addItem( "Two" );
    p.recordCombo.setSelectedIndex( 1 );
    p.recordTable.setRowSelectionInterval( 0, 0 );
    // Refresh reloads record t rather than the first record and selects row 0 again.
    p.refresh();
    assertEquals( "Two", p.recordCombo.getSelectedItem() );
    assertEquals( "Wal", cell( p, 0, 2 ) );
    assertEquals( 0, p.recordTable.getSelectedRow() );
  }

  @Test
  void keyWithoutValuesLeavesTheValueChoiceEmpty() throws Exception {
    Rows db = new Rows();
    // Value x, shown as Xal, has no status answers for either flag.
    db.answers.put( "k", new String[][] { { "v", "Val" }, { "x", "Xal" } } );
    RecordEditorPanel p = panel( db );
    p.keyCombo.setSelectedItem( "Zero" );
    // Key z has no answer under "z", so the value list is empty and nothing is selected.
    assertEquals( -1, p.valueCombo.getSelectedIndex() );
    // a value with no statuses leaves the status choice empty
    p.keyCombo.setSelectedItem( "Key" );
    p.valueCombo.setSelectedItem( "Xal" );
    assertEquals( -1, p.statusCombo.getSelectedIndex() );
  }
}
