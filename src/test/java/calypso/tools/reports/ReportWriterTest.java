/*
 * Checks the report writer's summary and detailed reports against Db, whose answers are keyed by a
 * statement's joined values, a slash and the number of columns read. The summary must give counts
 * and totals without any row text, while the detailed report must list each section's rows exactly
 * once and leave the counts out. Two more tests check that building a detailed report leaves
 * Settings.debug false even with AppFlags.state set, and that a report still reads the database
 * when no log file can be opened.
 */
package calypso.tools.reports;

import static org.junit.jupiter.api.Assertions.*;

import calypso.AppFlags;
import calypso.CatalogException;
import calypso.JdbcDatabase;
import calypso.Settings;
import calypso.Utilities.AppUtils;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class ReportWriterTest {

  /** A test-supplied database. The report's statement texts are blank, so each is answered by the values
   * it joins and the number of columns it reads. */
  static class Db extends JdbcDatabase {
    Map<String, String[][]> answers = new HashMap<>();

    Db() throws CatalogException {
      answers.put( "9/3", new String[][] { { "nine", "A", "n9" } } );          // rule 9 rows
      answers.put( "10/3", new String[][] { { "ten", "\u00e9", "n10" } } );    // rule 10 rows; also rule 1, not amenable
      answers.put( "\u00e9/2", new String[][] { { "e-left", "e-right" } } );   // the pair of rule 10's code
      answers.put( "31/3", new String[][] { { "three", "C", "n3" } } );        // rule 3 amenable rows
      answers.put( "5/4", new String[][] { { "five", "D", "x", "n5" } } );     // rule 5 amenable rows
      answers.put( "/1", new String[][] { { "names" } } );                     // the breakdown's names
      answers.put( "9/1", new String[][] { { "401" } } );                      // rule 9 count
      answers.put( "5/1", new String[][] { { "502" } } );                      // rule 5 count, amenable or not
      answers.put( "D/1", new String[][] { { "65" }, { "200" }, { "300" } } );   // rule 5 code's characters
      answers.put( "/2", new String[][] { { "f1", "c1" }, { "f2", "c2" }, { "f3", "c3" }, { "f4", "c4" } } ); // the files
      answers.put( "f1/1", new String[][] { { "file-x" } } );
      answers.put( "c1/1", new String[][] { { "class-x" } } );
      answers.put( "f2/1", new String[][] { { "file-y" } } );
      answers.put( "c2/1", new String[][] { { "class-y" } } );
      answers.put( "f3/1", new String[][] { { "file-z" } } );                // no class found for f3
      answers.put( "c4/1", new String[][] { { "class-w" } } );               // no name found for f4
    }

    public void connect() {
    }

    public Vector queryRows( String q, Vector columns ) {
      Vector rows = new Vector();
      // The same text read with a different column count gets a different answer: rule 9 gives its
      // rows for three columns and its count 401 for one.
      for ( String[] row : answers.getOrDefault( q + "/" + columns.size(), new String[0][] ) ) {
        rows.add( new Vector( Arrays.asList( row ) ) );
      }
      return rows;
    }
  }

  static int count( String text, String word ) {
    // The limit -1 keeps trailing empty parts, so a match at the very end still counts: "a-b-"
    // split on "-" gives 3 parts, so 2 matches. The word is used as a regular expression.
    return text.split( word, -1 ).length - 1;
  }

  @Test
  void summaryReportGivesCountsAndTotalsWithoutRows() throws Exception {
    String report = new ReportWriter( false, new Vector(), new Db() ).buildReport();
    assertTrue( report.contains( "401" ) );
    // 1004 is the 502 answered for rule 5 taken twice, once amenable and once not.
    assertTrue( report.contains( "1004" ) );
    for ( String row : new String[] { "nine", "ten", "three", "five", "names" } ) {
      assertFalse( report.contains( row ), row );
    }
  }

  @Test
  void detailedReportListsEachSectionsRowsOnce() throws Exception {
    String report = new ReportWriter( true, new Vector(), new Db() ).buildReport();
    assertEquals( 1, count( report, "nine" ) );
    assertTrue( report.contains( "ten\\u00e9n10e-lefte-right" ) );  // rule 10: display id, note and pair
    assertEquals( 1, count( report, "n10e-left" ) );                // rule 10's rows once, under rule 10 only
    assertTrue( report.contains( "ten\\u00e9 e-lefte-right" ) );    // rule 1, not amenable: no note
    assertTrue( report.contains( "fivexDn521" ) );                  // two ASCII characters (300 is 44), one not
    assertEquals( 1, count( report, "three" ) );
    assertEquals( 1, count( report, "five" ) );
    assertEquals( 1, count( report, "names" ) );
    // each file keeps only its own names; a file with no name is left out; then 1 name, 4 file rows
    assertTrue( report.contains( "file-xclass-xfile-yclass-yfile-z14" ) );
    assertEquals( 1, count( report, "class-y" ) );
    // The detailed report leaves the counts out.
    assertFalse( report.contains( "401" ) );
  }

  @Test
  void detailedReportLeavesTheDebugSettingAsItIs() throws Exception {
    // Set before the build and reset in finally, so later tests see both flags off.
    AppFlags.state = 1;
    try {
      String report = new ReportWriter( true, new Vector(), new Db() ).buildReport();
      assertFalse( Settings.debug );
      assertTrue( report.contains( "file-xclass-xfile-yclass-yfile-z14" ) );
    } finally {
      AppFlags.state = 0;
      Settings.debug = false;
    }
  }

  @Test
  void reportWithoutALogFileStillReadsTheDatabase() throws Exception {
    String tmp = System.getProperty( "java.io.tmpdir" );
    // Closing the handler and pointing the temp folder at a missing path leaves the report no
    // place for a log file.
    AppUtils.closeFileHandler();
    System.setProperty( "java.io.tmpdir", tmp + "/no-such-folder" );
    try {
      assertTrue( new ReportWriter( false, new Vector(), new Db() ).buildReport().contains( "1004" ) );
    } finally {
      // Restored so that other tests get the real temp folder.
      System.setProperty( "java.io.tmpdir", tmp );
    }
  }
}
