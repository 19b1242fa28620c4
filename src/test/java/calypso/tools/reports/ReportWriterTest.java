package calypso.tools.reports;

import static org.junit.jupiter.api.Assertions.*;

import calypso.CatalogException;
import calypso.JdbcDatabase;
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
      answers.put( "10/3", new String[][] { { "ten", "B", "n10" } } );         // rule 10 rows; also rule 1, not amenable
      answers.put( "31/3", new String[][] { { "three", "C", "n3" } } );        // rule 3 amenable rows
      answers.put( "5/4", new String[][] { { "five", "D", "x", "n5" } } );     // rule 5 amenable rows
      answers.put( "/1", new String[][] { { "names" } } );                     // the breakdown's names
      answers.put( "9/1", new String[][] { { "401" } } );                      // rule 9 count
      answers.put( "5/1", new String[][] { { "502" } } );                      // rule 5 count, amenable or not
    }

    public void connect() {
    }

    public Vector queryRows( String q, Vector columns ) {
      Vector rows = new Vector();
      for ( String[] row : answers.getOrDefault( q + "/" + columns.size(), new String[0][] ) ) {
        rows.add( new Vector( Arrays.asList( row ) ) );
      }
      return rows;
    }
  }

  static int count( String text, String word ) {
    return text.split( word, -1 ).length - 1;
  }

  @Test
  void summaryReportGivesCountsAndTotalsWithoutRows() throws Exception {
    String report = new ReportWriter( false, new Vector(), new Db() ).buildReport();
    assertTrue( report.contains( "401" ) );
    assertTrue( report.contains( "1004" ) );
    for ( String row : new String[] { "nine", "ten", "three", "five", "names" } ) {
      assertFalse( report.contains( row ), row );
    }
  }

  @Test
  void detailedReportListsEachSectionsRowsOnce() throws Exception {
    String report = new ReportWriter( true, new Vector(), new Db() ).buildReport();
    assertEquals( 1, count( report, "nine" ) );
    assertEquals( 2, count( report, "ten" ) );
    assertEquals( 1, count( report, "three" ) );
    assertEquals( 1, count( report, "five" ) );
    assertEquals( 1, count( report, "names" ) );
    assertFalse( report.contains( "401" ) );
  }
}
