/*
 * Builds a plain-text report in one shared StringBuffer by running queries through a JdbcDatabase
 * and appending padded rows, column headers and small nested-Vector tables. buildReport writes the
 * header and then writeBody, which runs writeRuleSummary, writeSummary, writeTotals and
 * writeBreakdown in that order. Each section either lists rows one by one or prints aggregated
 * count rows, depending on the detailed flag, and Settings.debug makes several sections print both
 * forms. Literal text comes from the static strings table by index, and labels go through localize
 * with a fallback default. A query that throws is logged and its count stays zero, so the report
 * is still produced with partial content.
 */
package calypso.tools.reports;

import calypso.JdbcDatabase;
import calypso.Messages;
import calypso.Settings;
import calypso.Utilities.AppUtils;

import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
* Compiles the text output of the standard Calypso reports
* from database queries.
*/
public class ReportWriter {
  
  /**
   * A Calypso logger for this class.
   */
   private Logger logger=
    Logger.getLogger(strings[ 20 ] );
    
  /**
   * The ResourceBundle for this class.
   */
   static ResourceBundle bundle=
      ResourceBundle.getBundle( decodeString( toCharArray( "" ) ) ); 
  /**
   * When true, detailed report output will be written.
   */
   private boolean detailed = false;
   private Vector records = new Vector(0);
   /**
    * Every write method appends to this one buffer and nothing clears it, so a second buildReport
    * call on the same instance appends a second header and body after the first.
    */
   private StringBuffer output = new StringBuffer("");
   /**
    * Each query call sits inside a try that catches Exception, so a null database yields
    * NullPointerExceptions that are logged, and the report is built with zero counts.
    */
   private JdbcDatabase database = null;

	/**
	 * formatTable embeds its mode argument in the table's opening text, and every call in this
	 * class passes 0, the value of MODE_NONE.
	 */
	public static final int MODE_NONE = 0;
 
	public static final int MODE_SHORT = 1;

	public static final int MODE_MEDIUM = 2;					

	public static final int MODE_FULL = 3;						

  /**
   * Stores the flag, records and database, then attaches the application's FileHandler to this
   * instance's logger.
   */
  public ReportWriter( boolean i_detailed, Vector i_records,
    JdbcDatabase i_database ){
    
    // The fields are assigned before the try, so the writer can be used even if the logging setup
    // below fails.
    detailed = i_detailed;
    records = i_records;
    database = i_database;
    try{
      // Logger.getLogger returns the same Logger for the same name, so every ReportWriter shares
      // it; removing the handler before adding it keeps the handler from being registered twice
      // when several writers are constructed.
      FileHandler fh = AppUtils.getFileHandler();
      logger.removeHandler( fh );
      logger.addHandler( fh );
      // The logger level is copied from the handler, so entering and exiting records reach the
      // file only when the handler's level allows them.
      logger.setLevel( fh.getLevel() );
			logEnteringName( strings[ 49 ] );
    }catch( Exception e ){      
      // A logging setup failure is reported on standard error only and does not abort
      // construction.
      System.err.println( strings[ 48 ] + e.getMessage() );
    }    
    
  }
 
  /**
   * Builds the report text.
   */
  public String buildReport(){
    
    // The header must come first, because both steps append to the same buffer in call order and
    // the returned text is simply the buffer's contents.
    writeHeader();
    writeBody();    
    return output.toString();
  }
  
  /**
   * Writes the banner and one line each for title, date, configuration, time and mode; labels are
   * padded to 10 characters so the values line up after the gap string.
   */
  private void writeHeader(){
    output.append( strings[ 98 ] );                    
    output.append( Messages.getString( 652 ) + strings[ 105 ] );
    String prefix = strings[ 102 ]; 
	 String gap = strings[ 97 ];
    output.append( strings[ 104 ] );                                
    output.append( strings[ 93 ] + prefix + padRight(
      strings[ 100 ], 10, ' ' ) + strings[ 99 ] +        
      gap + Messages.getString( 652 ) + strings[ 56 ] );
    output.append( strings[ 93 ] + prefix + padRight(
      strings[ 92 ], 10, ' ' ) + strings[ 99 ] +        
      gap + AppUtils.getDate() + strings[ 56 ] );
    output.append( strings[ 93 ] + prefix + padRight(
      strings[ 106 ], 10, ' ' ) + strings[ 99 ] +        
      gap + calypso.Configuration.ConfigStore.current + strings[ 107 ] );                                
    output.append( strings[ 93 ] + prefix + padRight(
      strings[ 101 ], 10, ' ' ) + strings[ 99 ] +        
      gap + AppUtils.getTime() + strings[ 56 ] );                                  
    // The two-argument padRight pads with spaces; the mode text is chosen from the detailed flag.
    output.append( strings[ 93 ] + prefix + padRight(
      strings[ 103 ], 10 ) + gap + 
      padRight( detailed ? strings[ 108 ] : strings[ 95 ] , 10 )
      + strings[ 56 ] );
    output.append( strings[ 94 ] );
    output.append( strings[ 96 ] );
  }
  
  /**
   * Appends the body opening and the four sections in a fixed order; each section receives the
   * same detailed flag, and the sections share no state except the output buffer.
   */
  public void writeBody(){

    output.append( strings[ 41 ] );
    writeRuleSummary( detailed );
    writeSummary( detailed );
    writeTotals( detailed );
    writeBreakdown( detailed );
    
  }    
  
  /**
   * Writes the section for rules 5 and 6: a compact count table when not detailed, and per-row
   * listings with subtotals when detailed or when Settings.debug is set.
   */
  private void writeSummary( boolean i_detailed ){
    
    // A table is a Vector of rows; each row holds a label and an inner table, and each inner table
    // holds pairs of a padded count and a label, which is the shape formatTable accepts.
    Vector table = new Vector(2);
		Vector row = new Vector( 2 );
		Vector inner_table = new Vector( 3 );
		Vector inner_row = new Vector( 2 );

    output.append( strings[ 78 ]  );
    output.append( Messages.getString( 435 ) );
    output.append( strings[ 79 ] );
   
    if ( !i_detailed ){

      writeTableHeader();
			int total = 0;
			int grand_total = 0;
      // Amenable counts go to total and the others to grand_total; for example, rule 5 giving 3
      // and 2 and rule 6 giving 4 and 1 makes total 7, grand_total 3 and a combined row of 10.
      total += writeCountRow( true, 5 );
      grand_total += writeCountRow( false, 5 );
      total += writeCountRow( true, 6 );
      grand_total += writeCountRow( false, 6 );

      output.append( strings[ 80 ] );
			row.add( strings[ 86 ] );
			inner_row.add( padRight( "" + total, 10 ) );
			inner_row.add( padRight(
				localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
			// Vector.clone makes a shallow copy, so clearing inner_row afterwards leaves the
			// stored copy intact; without the clone, the clear would empty the pair already added
			// to the table.
			inner_table.add( inner_row.clone() );
			inner_row.clear();
			inner_row.add( padRight( "" + grand_total, 10 ) );
			inner_row.add( padRight(
				localize( strings[ 112 ], strings[ 12 ] ), 10 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			row.clear();
			row.add( strings[ 82 ] );
			inner_table.clear();
			inner_row.clear();
			inner_row.add( padRight( "" + ( grand_total + total ), 10 ) );
			inner_row.add( Messages.getString( 435 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			output.append( formatTable(
				0, table ) + strings[ 87 ] );
    } // summary table
		
		// the detailed sections also run in debug mode
		if ( i_detailed || Settings.debug ){
		// The detailed path lists amenable and other rows for rule 5, then rule 6, then other rows
		// for rule 0, and finishes with a table of the running valid totals.
		int grand_total = 0;
		int total = 0;
		int total_valid = 0;
		int grand_total_valid = 0;
			
		output.append( strings[ 111 ] );
		output.append( columnLabel( 5 ) );
		output.append( strings[ 79 ] );
		writeCountsHeader();    
		
		// writeCounts returns the number of rows the query returned, so these subtotals count
		// listed records rather than summing any value.
		total = writeCounts( true, 5 );
		grand_total = writeCounts( false, 5 );

		output.append( strings[ 81 ] );
		output.append( strings[ 85 ] );
			row.add( strings[ 86 ] );
			inner_row.add( padRight( "" + total, 10 ) );
			inner_row.add( padRight( 
				localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
			inner_table.add( inner_row.clone() );
			inner_row.clear();
			inner_row.add( padRight( "" + grand_total, 10 ) );
			inner_row.add( padRight( 
				localize( strings[ 112 ], strings[ 12 ] ), 10 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			row.clear();
			row.add( strings[ 82 ] );
			inner_table.clear();
			inner_row.clear();
			inner_row.add( padRight( "" + ( grand_total + total ), 10 ) );
			inner_row.add( columnLabel( 5 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			output.append( 
				formatTable( 0, table ) + strings[ 87 ] );

		output.append( strings[ 84 ] );
		// The running totals collect rules 5 and 6 before the working variables are reused for the
		// next rule.
		total_valid += total;
		grand_total_valid += grand_total;

		output.append( strings[ 111 ] );
		output.append( columnLabel( 6 ) );
		output.append( strings[ 79 ] );
		writeCountsHeader();    
		
		total = writeCounts( true, 6 );
		grand_total = writeCounts( false, 6 );

			output.append( strings[ 81 ] );
			output.append( strings[ 85 ] );
			// The working vectors are cleared before each table is rebuilt, so the rule 6 table
			// does not carry the rule 5 rows.
			table.clear();
			row.clear();
			inner_table.clear();
			inner_row.clear();
			row.add( strings[ 86 ] );
			inner_row.add( padRight( "" + total, 10 ) );
			inner_row.add( padRight( 
				localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
			inner_table.add( inner_row.clone() );
			inner_row.clear();
			inner_row.add( padRight( "" + grand_total, 10 ) );
			inner_row.add( padRight( 
				localize( strings[ 112 ], strings[ 12 ] ), 10 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			row.clear();
			row.add( strings[ 82 ] );
			inner_table.clear();
			inner_row.clear();
			inner_row.add( padRight( "" + ( grand_total + total ), 10 ) );
			inner_row.add( columnLabel( 6 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			output.append( 
				formatTable( 0, table ) + strings[ 87 ] );

		output.append( strings[ 84 ] );
		total_valid += total;
		grand_total_valid += grand_total;

		output.append( strings[ 111 ] );
		output.append( localize( strings[ 113 ], strings[ 114 ] ) );
		output.append( strings[ 79 ] );
		writeCountsHeader();
		// Only the other-record listing is run for rule 0, so its count is added to
		// grand_total_valid alone.
		grand_total = writeCounts( false, 0 );

		output.append( strings[ 81 ] );
		output.append( strings[ 85 ] );
		table.clear();
		inner_table.clear();
		inner_row.clear();
		row.clear();
		row.add( strings[ 86 ] );
		inner_row.add( padRight( "" + grand_total, 10 ) );
		inner_row.add( padRight( 
			localize( strings[ 112 ], strings[ 12 ] ), 10 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			row.clear();
			row.add( strings[ 82 ] );
			inner_table.clear();
			inner_row.clear();
			inner_row.add( padRight( "" + grand_total, 10 ) );
			inner_row.add( localize( strings[ 113 ], strings[ 114 ] ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			output.append( 
				formatTable( 0, table ) + strings[ 87 ] );

		output.append( strings[ 84 ] );
		grand_total_valid += grand_total;

		// total counts
		output.append(	strings[ 81 ] );
		output.append(	strings[ 85 ] );
		table.clear();
		inner_table.clear();
		inner_row.clear();
		row.clear();
		
		row.add( strings[ 86 ] );
		// The closing table uses the accumulated totals: for example, amenable counts 4 and 6 and
		// other counts 2, 1 and 5 give 10, 8 and a combined 18.
		inner_row.add( padRight( "" + total_valid, 10 ) );
		inner_row.add( padRight( 
			localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
      inner_table.add( inner_row.clone() );
      inner_row.clear();
			inner_row.add( padRight( "" + grand_total_valid, 10 ) );
			inner_row.add( padRight( 
				localize( strings[ 112 ], strings[ 12 ] ), 10 ) );
      inner_table.add( inner_row.clone() );
      row.add( inner_table.clone() );
      table.add( row.clone() );
      row.clear();
			row.add( strings[ 82 ] );
			inner_table.clear();
			inner_row.clear();
			inner_row.add( padRight(
				"" + ( grand_total_valid + total_valid ), 10 ) );
			inner_row.add( Messages.getString( 435 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
		output.append( 
			formatTable( 0, table ) + strings[ 87 ] );
		output.append( strings[ 84 ] );
		} // detailed sections
    // The closing text is written on both paths, and the working vectors are cleared afterwards.
    output.append( strings[ 110 ] );
		table.clear();
		inner_table.clear();
		inner_row.clear();
		row.clear();

	}

	/**
	 * Lists the records for one rule id and returns how many rows the query returned; the rule id
	 * is appended as text to the query string, so rule 5 produces the query text followed by 5.
	 */
	private int writeCounts( boolean i_amenable, int i_rule_id ){

    boolean debug = Settings.debug;
    Vector params = new Vector( 5 );
    String results = "";
    String query = strings[ 66 ];
    String delim = strings[ 2 ];
    int sz = 0;
    params.add( strings[ 52 ] );
    params.add( strings[ 3 ] );
    params.add( strings[ 55 ] );
    params.add( strings[ 69 ] );
    
    // For other records, setSize(2) keeps only the first two parameters before a third is added,
    // e.g. [a, b, c, d] becomes [a, b, e], and the query and label delimiter change with it.
    if ( !i_amenable ){
      params.setSize( 2 );
      params.add( strings[ 70 ] );
      query = strings[ 68 ];
      delim = strings[ 12 ];
    }
    
    try{
      
      Vector list = new Vector ( 0 );
      list = 
        database.queryRows( query + i_rule_id, params );
        // An empty result leaves sz at 0 and writes nothing.
        if ( list.size() != 0 ){
          sz = list.size();
          for ( int i = 0; i < sz; i++ ){
            Vector row = ( Vector )list.get( i );
            // Empty rows are skipped but still counted in sz, because sz is taken from the list
            // size before the loop.
            if ( row.size() != 0 ){
              // The fourth column is read only for amenable rows; other rows get a single space,
              // so their result rows need only three columns.
              String note = i_amenable ? row.get( 3 ).toString() : " ";
							// The second column is the mapping value; it is both formatted for
							// display and passed to countNonAscii, which issues one more query for
							// each row.
							Vector counts = countNonAscii( row.get( 1 ).toString() );
							String ascii = counts.get( 0 ).toString();
							String nonAscii = counts.get( 1 ).toString();
              // Field widths 15, 15, 18, 12, 16, 12 and 10 match writeCountsHeader, so changing
              // one means changing both.
              results = strings[ 11 ] +
                padRight( row.get( 0 ).toString(), 15 ) + strings[ 8 ] +
                padRight( row.get( 2 ).toString(), 15 ) + strings[ 8 ] +
                padRight( AppUtils.formatId( row.get( 1 ).toString() ), 18 ) + strings[ 8 ] +
                padRight( note, 12 ) + strings[ 8 ] + 
								padRight( ascii, 16 ) + strings[ 8 ] +
								padRight( nonAscii, 12 ) + strings[ 8 ] +
								padRight( localize( strings[ 7 ] + delim + strings[ 10 ], delim ), 10 ) + strings[ 67 ];								
							output.append( results );
            } // row size != 0
            // In debug mode only the first row is written, but the method still returns the full
            // row count.
            if ( debug ){
              break;
            }
          } // iterate
        } // list size != 0
      } catch( Exception e ){
            logMessage( strings[ 4 ] + 
              e.getMessage(), false );
    } //end try
     
    return sz;

  } // writeCounts
  
  /**
   * Queries a single count for one rule, amenable or not, writes one padded table row and returns
   * the count.
   */
  private int writeCountRow ( boolean i_amenable, int i_rule_id ){
    
    Vector params = new Vector( 5 );  
    Vector list = new Vector( 0 );
		String column = strings[ 5 ];
		String label = strings[ 2 ];
		int count = 0;			
		if ( !i_amenable ){
			column = strings[ 9 ];
			label = strings[ 12 ];
		}
           
    try{
      
      params.add( strings[ 3 ] );

      list = 
				database.queryRows( strings[ 6 ] + column + i_rule_id, params );
    
      // The count is parsed only when the result has exactly one row with exactly one column; any
      // other shape leaves it at 0.
      if ( list.size() == 1 ){
        list = ( Vector ) list.get( 0 );
        if ( list.size() == 1 ){
          // A value that is not an integer throws NumberFormatException, which the catch below
          // logs; the row append is inside the try, so no row is written for that rule then.
          count = Integer.parseInt( list.get( 0 ).toString() );
        }
      }
      
			// The three 10-character fields line up with the columns of writeTableHeader.
			output.append( 
				strings[ 11 ] + 
				padRight( count + "", 10 ) + strings[ 8 ] +
				padRight( columnLabel( i_rule_id ), 10 ) + strings[ 8 ] +
				padRight( localize( strings[ 7 ] + label + strings[ 10 ], label ), 10 ) +
				strings[ 1 ] );
      
 } catch( Exception e ){
        logMessage( strings[ 4 ] + 
                e.getMessage(), false );
    } // try
   
    return count;

  } // writeCountRow

  /**
   * Writes the section for rules 9, 10 and 11: per-row listings with a subtotal and a table after
   * each rule when detailed, and single count rows when not detailed or in debug mode.
   */
  private void writeTotals( boolean detailed ){

		Vector table = new Vector( 2 );
		Vector row = new Vector( 2 );
		Vector inner_table = new Vector( 3 );
		Vector inner_row = new Vector( 2 );

		output.append( strings[ 78 ] );
    output.append( Messages.getString( 434 ) );
    output.append( strings[ 79 ] );

    if ( detailed ){

			int grand_total = 0;
			int total = 0;

      output.append( strings[ 78 ] );
      output.append( columnLabel( 9 ) );
      output.append( strings[ 79 ] );
      writeRuler();
      // writeRowsDetail is called with true here, so the note column is filled for every listed
      // row.
      grand_total = writeRowsDetail( true, 9 );

      output.append( strings[ 81 ] );
			output.append( strings[ 85 ] );
			output.append( "\n" );

			output.append( strings[ 86 ] );
			output.append( strings[ 83 ] + 
      	padRight( "" + grand_total, 10 ) +
      	padRight( localize( strings[ 88 ], strings[ 2 ] ), 10 ) );

			inner_table.clear();
			inner_row.clear();
			inner_row.add( columnLabel( 9 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );

			output.append( 
				formatTable( 0, table ) + strings[ 87 ] );
			output.append( strings[ 84 ] );						
			// total gathers the three subtotals, which are reassigned into grand_total for each
			// rule in turn.
			total += grand_total;
				
      output.append( strings[ 78 ] );
      output.append( columnLabel( 10 ) );
      writeRuler();
      grand_total = writeRowsDetail( true, 10 );

			output.append( strings[ 81 ] );
			output.append( strings[ 85 ] );
			output.append( strings[ 86 ] );
      output.append( strings[ 83 ] + 
      	padRight( "" + grand_total, 10 ) +
      	padRight( localize( strings[ 88 ], strings[ 2 ] ), 10 ) );

			inner_table.clear();
			inner_row.clear();
			inner_row.add( columnLabel( 10 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );

			output.append( 
				formatTable( 0, table ) + strings[ 87 ] );
			output.append( strings[ 84 ] );						
			total += grand_total;

      output.append( strings[ 78 ] );
      output.append( columnLabel( 11 ) );
      writeRuler();
      grand_total = writeRowsDetail( true, 11 );

			output.append( strings[ 81 ] );
			output.append( strings[ 85 ] );
			output.append( "\n" );
			output.append( strings[ 86 ] );
      output.append( strings[ 83 ] + 
      	padRight( "" + grand_total, 10 ) +
      	padRight( localize( strings[ 88 ], strings[ 2 ] ), 10 ) );

			inner_table.clear();
			inner_row.clear();
			inner_row.add( columnLabel( 11 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );

			output.append( 
				formatTable( 0, table ) + strings[ 87 ] );
			output.append( strings[ 84 ] );						
			total += grand_total;
			
			inner_table.clear();
			inner_row.clear();
			inner_row.add( columnLabel( 11 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );

			output.append( 
				formatTable( 0, table ) + strings[ 87 ] );
			output.append( strings[ 84 ] );						

		} // detailed counts

		// the summary counts also run in debug mode
		if ( !detailed || Settings.debug ){
			
			// The count rows are written under the 10-character column header of writeTableHeader.
			writeTableHeader();

			int total = 0;
			// Each rule contributes one count: for example, 4, 0 and 7 give a total of 11 in both
			// the amenable row and the combined row.
			total += writeCountCell( true, 9 );
			total +=	writeCountCell( true, 10 );
			total += writeCountCell( true, 11 );
			output.append( strings[ 80 ] );
			
			row.add( strings[ 86 ] );
			inner_row.add( padRight( "" + total, 10 ) );
			inner_row.add( padRight( 
				localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			row.clear();
			row.add( strings[ 82 ] );
			inner_table.clear();
			inner_row.clear();
			inner_row.add( padRight( "" + ( 0 + total ), 10 ) );
			inner_row.add( Messages.getString( 434 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			output.append( formatTable( 0, table ) + strings[ 87 ] );
		} // summary counts

		// The section is closed, and the working vectors are cleared for the next use.
		output.append( strings[ 89 ] );
		table.clear();
		row.clear();
		inner_table.clear();
		inner_row.clear();
    
  } // writeTotals

	/**
	 * Runs a single count query for one rule with a fixed column and label, writes one padded row
	 * and returns the count.
	 */
	private int writeCountCell( boolean i_amenable, int i_rule_id ){
    
    Vector params = new Vector( 5 );  
    Vector list = new Vector( 0 );
		String column = strings[ 142 ];
		String label = strings[ 2 ];
		int count = 0;			
          
    try{
      
      params.add( strings[ 47 ] );
      list = 
				database.queryRows( strings[ 140 ] + column + i_rule_id, params );
    
      // As in writeCountRow, only a result of exactly one row and one column sets the count, and a
      // query or parse failure writes no row.
      if ( list.size() == 1 ){
        list = ( Vector ) list.get( 0 );
        if ( list.size() == 1 ){
          count = Integer.parseInt( list.get( 0 ).toString() );
        }
      }
      
			output.append( 
				strings[ 11 ] + 
				padRight( "" + count, 10 ) + strings[ 8 ] +
				padRight( columnLabel( i_rule_id ), 10 ) + strings[ 8 ] +
				padRight( localize( strings[ 7 ] + label + strings[ 10 ], label ), 10 ) +
				strings[ 56 ] );
      
 } catch( Exception e ){
        logMessage( strings[ 141 ] + 
                e.getMessage(), false );
    } // try
   
    return count;

  } // writeCountCell

	/**
	 * Lists the records for one rule id with their mapped pair of values and returns the number of
	 * rows returned by the query.
	 */
	private int writeRowsDetail( boolean detailed, int i_rule_id ){
		
		boolean debug = Settings.debug;
    Vector params = new Vector( 5 );
    String results = "";
    String query = strings[ 109 ];
    String delim = strings[ 2 ];
    int sz = 0;
		
		params.add( strings[ 44 ] );
		params.add( strings[ 47 ] );
		params.add( strings[ 69 ] );
    
    try{
      
      Vector list = new Vector ( 0 );
      list = 
        database.queryRows( query + i_rule_id, params );
        if ( list.size() != 0 ){
          sz = list.size();
          for ( int i = 0; i < sz; i++ ){
            Vector row = ( Vector ) list.get ( i );
            if ( row.size() != 0 ){
              // The third column is read only when detailed is true; otherwise a space is written.
              String note = detailed ? row.get( 2 ).toString() : " ";
							// lookupPair runs one more query per row and always returns two
							// values, using its defaults when the lookup fails.
							Vector mappings = lookupPair( row.get( 1 ).toString() );
							String left = mappings.get( 0 ).toString();
							String right = mappings.get( 1 ).toString();
              // The first three fields use widths 18, 18 and 16, matching writeRuler; the pair
              // values are appended unpadded.
              results = strings[ 11 ] +
                padRight( row.get( 0 ).toString(), 18 ) + strings[ 8 ] +
                padRight( AppUtils.formatId( row.get( 1 ).toString() ), 18 ) + strings[ 8 ] +
                padRight( note, 16 ) + strings[ 8 ] + left +
                strings[ 8 ] + right + strings[ 1 ];
              output.append( results );
            } // row size != 0
            // Debug mode stops after the first row, while the return value stays the full row
            // count.
            if ( debug ){
              break;
            }
          } // iterate
        } // list size != 0
      } catch( Exception e ){
            logMessage( strings[ 23 ] + 
              e.getMessage(), false );
    } //end try
     
    return sz;
		
	}

  /**
   * Writes the rule section for rules 1, 3, 2 and 4, in that order on both paths: listings with
   * amenable and other subtotals when detailed, and count rows with a summary table when not
   * detailed or in debug mode.
   */
  private void writeRuleSummary( boolean detailed ){

		Vector table = new Vector( 2 );
		Vector row = new Vector( 2 );
		Vector inner_table = new Vector( 3 );
		Vector inner_row = new Vector( 2 );

		output.append( strings[ 78 ] );
    output.append( Messages.getString( 436 ) );
    output.append( strings[ 79 ] );

    if ( detailed ){

			int amenable_total = 0;
			int other_total = 0;

      output.append( strings[ 78 ] );
      output.append( strings[ 143 ] + columnLabel( 1 ) );
      writeColumnHeads();
      // Amenable rows are listed before other rows for each rule, and both counts are returned by
      // writeRuleRows as row counts.
      int amenable = writeRuleRows( true, 1 );
      int other = writeRuleRows( false, 1 );
      output.append( "\n" );
      output.append( strings[ 125 ] );
      output.append( strings[ 83 ] + 
      	padRight( "" + amenable, 10 ) +
      	padRight( localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
      output.append( strings[ 83 ] + 
      	padRight( "" + other, 10 ) +
      	localize( strings[ 112 ], strings[ 12 ] ) );
      // The running totals gather all four rules: for example, amenable counts 2, 0, 5 and 1 give
      // 8.
      other_total += other;
      amenable_total += amenable;

      output.append( strings[ 144 ] + columnLabel( 3 ) );
      writeColumnHeads();
      amenable = writeRuleRows( true, 3 );
      other = writeRuleRows( false, 3 );
      output.append( "\n" );
      output.append( strings[ 125 ] );
      output.append( strings[ 83 ] + 
      	padRight( "" + amenable, 10 ) +
      	padRight( localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
      output.append( strings[ 83 ] + 
      	padRight( "" + other, 10 ) +
      	localize( strings[ 112 ], strings[ 12 ] ) );
      amenable_total += amenable;
      other_total += other;

      output.append( strings[ 144 ] + columnLabel( 2 ) );
      writeColumnHeads();
      amenable = writeRuleRows( true, 2 );
      output.append( "\n" );
      other = writeRuleRows( false, 2 );
      output.append( strings[ 125 ] );
      output.append( strings[ 83 ] + 
      	padRight( "" + amenable, 10 ) +
      	padRight( localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
      output.append( strings[ 83 ] + 
      	padRight( "" + other, 10 ) +
      	localize( strings[ 112 ], strings[ 12 ] ) );
      amenable_total += amenable;
      other_total += other;

      output.append( strings[ 144 ] + columnLabel( 4 ) );
      writeColumnHeads();
      amenable = writeRuleRows( true, 4 );
      output.append( "\n" );
      other = writeRuleRows( false, 4 );
      output.append( strings[ 125 ] );
      output.append( strings[ 83 ] + 
      	padRight( "" + amenable, 10 ) +
      	padRight( localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
      output.append( strings[ 83 ] + 
      	padRight( "" + other, 10 ) +
      	localize( strings[ 112 ], strings[ 12 ] ) );
      amenable_total += amenable;
      other_total += other;

      output.append( strings[ 129 ] );
      output.append( strings[ 133 ] + Messages.getString( 436 ) );
      output.append( strings[ 125 ] );
      output.append( strings[ 83 ] + 
      	padRight( "" + amenable_total, 10 ) +
      	padRight( localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
      output.append( strings[ 83 ] + 
      	padRight( "" + other_total, 10 ) +
      	localize( strings[ 112 ], strings[ 12 ] ) );
      output.append( strings[ 129 ] + padRight( strings[ 130 ], 11 ) );
      // The grand line is the plain sum of the two totals; for example, 8 amenable and 3 other
      // print 11.
      output.append( strings[ 83 ] + ( amenable_total + other_total ) );

		} // detailed counts

		// the summary counts also run in debug mode
		if ( !detailed || Settings.debug ){

			writeTableHeader();

			int amenable_total = 0;
			int other_total = 0;
			// Each rule is counted twice, with flag 1 for amenable and 0 for other, and the two
			// results feed separate totals.
			amenable_total += writeRuleCount( true, 1 );
			other_total += writeRuleCount( false, 1 );
			amenable_total += writeRuleCount( true, 3 );
			other_total += writeRuleCount( false, 3 );
			amenable_total += writeRuleCount( true, 2 );
			other_total += writeRuleCount( false, 2 );
			amenable_total += writeRuleCount( true, 4 );
			other_total += writeRuleCount( false, 4 );

			output.append( strings[ 80 ] );
			row.add( strings[ 86 ] );
			inner_row.add( padRight( "" + amenable_total, 10 ) );
			inner_row.add( padRight( 
				localize( strings[ 88 ], strings[ 2 ] ), 10 ) );
			inner_table.add( inner_row.clone() );
			inner_row.clear();
			inner_row.add( padRight( "" + other_total, 10 ) );
			inner_row.add( padRight( 
				localize( strings[ 112 ], strings[ 12 ] ), 10 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			row.clear();
			row.add( strings[ 82 ] );
			inner_table.clear();
			inner_row.clear();
			// The combined row adds both totals; for example, 8 and 3 give 11.
			inner_row.add( padRight( "" + ( other_total + amenable_total ), 10 ) );
			inner_row.add( Messages.getString( 435 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			output.append( formatTable( 0, table ) + strings[ 87 ] );
		} // summary counts

		output.append( strings[ 89 ] );
		table.clear();
		row.clear();
		inner_table.clear();
		inner_row.clear();

  } // writeRuleSummary

	/**
	 * Counts the records for one rule id and amenable flag with a single query, writes one row and
	 * returns the count.
	 */
	private int writeRuleCount( boolean i_amenable, int i_rule_id ){

    Vector params = new Vector( 5 );
    Vector list = new Vector( 0 );
		int count = 0;
		int flag = 1;
		String label = strings[ 2 ];
		if ( !i_amenable ){
			flag = 0;
			label = strings[ 12 ];
		}
		// The condition joins the rule id and flag as text, so rule 3 for other records produces
		// the fixed text, then 3, then the separator, then 0.
		String condition = strings[ 57 ] + i_rule_id + strings[ 26 ] + flag;

    try{

      params.add( strings[ 21 ] );
      list = 
				database.queryRows( strings[ 59 ] + condition, params );

      // Only a one-row, one-column result sets the count; a failed parse skips the row, because
      // the append is inside the try.
      if ( list.size() == 1 ){
        list = ( Vector ) list.get( 0 );
        if ( list.size() == 1 ){
          count = Integer.parseInt( list.get( 0 ).toString() );
        }
      }

			output.append( 
				strings[ 11 ] + 
				padRight( "" + count, 10 ) + strings[ 8 ] +
				padRight( columnLabel( i_rule_id ), 10 ) + strings[ 8 ] +
				padRight( localize( strings[ 7 ] + label + strings[ 10 ], label ), 10 ) +
				strings[ 56 ] );

 } catch( Exception e ){
        logMessage( strings[ 58 ] + 
                e.getMessage(), false );
    } // try

    return count;

  } // writeRuleCount

	/**
	 * Lists the records for one rule id and flag, each with its mapped pair, and returns the
	 * number of rows the query returned.
	 */
	private int writeRuleRows( boolean i_amenable, int i_rule_id ){

		boolean debug = Settings.debug;
    Vector params = new Vector( 5 );
    int sz = 0;
		int flag = 1;

		params.add( strings[ 24 ] );
		params.add( strings[ 21 ] );
		params.add( strings[ 22 ] );
    String delim = strings[ 2 ];
		if ( !i_amenable ){
			delim = strings[ 12 ];
			flag = 0;
		}
		// The query is built like the condition in writeRuleCount: the rule id and the flag 1 or 0
		// are appended as text.
		String query = strings[ 25 ] + i_rule_id + strings[ 26 ] + flag;

    try{

      Vector list = new Vector ( 0 );
      list = 
        database.queryRows( query, params );
        if ( list.size() != 0 ){
          sz = list.size();
          for ( int i = 0; i < sz; i++ ){
            Vector row = ( Vector ) list.get ( i );
            if ( row.size() != 0 ){
              // The note column is read only for amenable rows.
              String note = i_amenable ? row.get( 2 ).toString() : " ";
							Vector mappings = lookupPair( row.get( 1 ).toString() );
							String left = mappings.get( 0 ).toString();
							String right = mappings.get( 1 ).toString();
              // Widths 18, 18, 16, 32 and 10 match the first line of writeColumnHeads; the two
              // mapped values are joined and padded together to 32.
              output.append( strings[ 16 ] +
                padRight( row.get( 0 ).toString(), 18 ) +
                padRight( AppUtils.formatId( row.get( 1 ).toString() ), 18 ) +
                padRight( note, 16 ) +
                padRight( left + "" + right, 32 ) +
                padRight( localize( strings[ 7 ] + delim + strings[ 10 ], delim ), 10 ) );
            } // row size != 0
            // In debug mode the listing stops after the first row.
            if ( debug ){
              break;
            }
          } // iterate
        } // list size != 0
      } catch( Exception e ){
            logMessage( strings[ 23 ] + 
              e.getMessage(), false );
    } //end try

    return sz;

	} // writeRuleRows

  /**
   * Writes the closing breakdown: when detailed, a name list and a file list with their counts;
   * otherwise, or also in debug mode, a table built from two single-value queries.
   */
  private void writeBreakdown( boolean detailed ){

		Vector table = new Vector( 2 );
		Vector row = new Vector( 2 );
		Vector inner_table = new Vector( 3 );
		Vector inner_row = new Vector( 2 );

		output.append( strings[ 78 ] );
		output.append( strings[ 128 ] + strings[ 79 ] );

    if ( detailed ){
			int distinct = 0;
			int classes = 0;
      output.append( strings[ 131 ] );
      writeNamesHeader();
      // The counts returned by writeNames and writeFileList are the numbers of rows their queries
      // returned.
      distinct += writeNames();
      output.append( "\n" );
      writeFileListHeader();
			classes += writeFileList();
			output.append( strings[ 125 ] );
			output.append( strings[ 83 ] +
				padRight( "" + distinct, 10 ) + 
				strings[ 124 ] ); 
			output.append( strings[ 83 ] +
				padRight( "" + classes, 10 ) + 
				strings[ 126 ] ); 
			output.append( strings[ 129 ] );
			output.append( strings[ 133 ] +
				Messages.getString( 436 ) );
			output.append( strings[ 129 ] +
				padRight( strings[ 130 ], 11 ) );
			output.append( strings[ 83 ] + distinct );

			// Outside debug mode the detailed path returns here and writes the closing text
			// itself, so the section is closed exactly once on each path.
			if ( !Settings.debug ){
				output.append( strings[ 110 ] );
				return; 
			}
    } // detailed summary

  	int total = 0;
		int grand_total = 0;

		// A failure in either query leaves its value at 0 and still writes the table.
		total += queryTotal();
		grand_total += queryLimit();

      output.append( strings[ 80 ] );
			row.add( strings[ 86 ] );
			inner_row.add( padRight( "" + total, 10 ) );
			inner_row.add( padRight(
				strings[ 127 ], 10 ) );
			inner_table.add( inner_row.clone() );
			inner_row.clear();
			inner_row.add( padRight( "" + grand_total, 10 ) );
			inner_row.add( padRight( 
				strings[ 132 ], 10 ) );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			row.clear();
			row.add( strings[ 82 ] );
			inner_table.clear();
			inner_row.clear();
			inner_row.add( padRight( "" + total, 10 ) );
			inner_row.add( strings[ 127 ] );
			inner_table.add( inner_row.clone() );
			row.add( inner_table.clone() );
			table.add( row.clone() );
			output.append( formatTable( 0, table ) + strings[ 87 ] );

	output.append( strings[ 110 ] );
	
  } // writeBreakdown

	/**
	 * Returns a single count from one query, using it only when the result is exactly one row with
	 * one column; otherwise, or on any exception, it returns 0.
	 */
	private int queryTotal(){
    
    Vector params = new Vector( 5 );  
    Vector list = new Vector( 0 );
		int count = 0;			
    
    try{
      
      params.add( strings[ 15 ] );
      list = 
				database.queryRows( strings[ 135 ], params );
    
      if ( list.size() == 1 ){
        list = ( Vector ) list.get( 0 );
        if ( list.size() == 1 ){
          count = Integer.parseInt( list.get( 0 ).toString() );
        }
      } 
      
 } catch( Exception e ){
        logMessage( strings[ 134 ] + 
                e.getMessage(), false );
    } // try
   
    return count;

	} // queryTotal
  
	/**
	 * Writes the first column of each returned row on its own line and returns the number of rows
	 * returned.
	 */
	private int writeNames(){    

    boolean debug = Settings.debug;
    Vector params = new Vector( 5 );
    String results = "";
    int sz = 0;

    params.add( strings[ 15 ] );
    
    try{
      
      Vector list = new Vector ( 0 );
      list = 
        database.queryRows( strings[ 13 ], params );
          
        if ( list.size() != 0 ){
          sz = list.size();
          for ( int i = 0; i < sz; i++ ){
            Vector row = ( Vector ) list.get ( i );
            // Empty rows are skipped but still counted, because sz comes from the list size.
            if ( row.size() != 0 ){
              results = strings[ 16 ] + 
                row.get ( 0 ).toString();
              output.append( results );
            }
            if ( debug ){
              break;
            }
          }
        }
      } catch( Exception e ){
            logMessage( strings[ 14 ] + 
              e.getMessage(), false );
      } //end try
      return sz;
      
  } // writeNames   
  
	/**
	 * Lists pairs of values for each returned row, looking up each side with its own query, and
	 * returns the number of rows returned, including rows that were not printed.
	 */
	private int writeFileList(){

    boolean debug = Settings.debug;
    Vector params = new Vector( 5 );
    String results = "";
    int sz = 0;

    params.add( strings[ 45 ] );
		params.add( strings[ 47 ] );
    
    try{
      
      Vector list = new Vector ( 0 );
      list = 
        database.queryRows( strings[ 46 ], params );
          
        if ( list.size() != 0 ){
          sz = list.size();
          for ( int i = 0; i < sz; i++ ){
					// left and right are reset for every row, so a failed lookup cannot carry a
					// value over from the previous row.
					String left = "";
					String right = "";
            Vector row = ( Vector ) list.get ( i );
            if ( row.size() != 0 ){
							// The parameter vector is reused once the outer query has returned,
							// and it is refilled for the lookup of the first key.
							params.clear();
              params.add( strings[ 15 ] );
							Vector mappings = 
								database.queryRows(
									strings[ 42 ] + row.get( 0 ), params );
							// A lookup counts only when it returns exactly one row; otherwise the
							// value stays empty.
							if ( mappings.size() == 1 ){
								left = ( ( Vector )mappings.get( 0 ) ).get( 0 ).toString();
							}
							// The result vector of the first lookup is cleared and reused as the
							// parameter vector for the second lookup.
							mappings.clear();
							
              mappings.add( strings[ 44 ] );
							mappings = 
								database.queryRows(
									strings[ 43 ] + row.get( 1 ), mappings );

							if ( mappings.size() == 1 ){
								right = ( ( Vector )mappings.get( 0 ) ).get( 0 ).toString();
							}
							// Rows whose left value is blank are not printed, but they still count
							// in the returned size.
							if ( left.trim().length() > 0 ){
              results = strings[ 16 ] + 
								padRight( left, 17 ) + padRight( right, 17 );
              output.append( results );
							}
            }
            if ( debug ){
              break;
            }
          }
        }
      } catch( Exception e ){
            logMessage( strings[ 14 ] + 
              e.getMessage(), false );
      } //end try

      return sz ; // returns the number of rows found
		
  } // writeFileList 
  
  /**
   * Returns a single count, using the first row of any non-empty result, whereas the other count
   * methods require exactly one row; a first row with other than one column leaves 0.
   */
  private int queryLimit(){
    
    Vector params = new Vector( 5 );  
    Vector list = new Vector( 0 );
		int count = 0;			
    
    try{
      
      params.add( strings[ 45 ] );
      list = 
				database.queryRows( strings[ 91 ], params );
    
      if ( list.size() != 0 ){
        list = ( Vector ) list.get( 0 );
        if ( list.size() == 1 ){
          count = Integer.parseInt( list.get( 0 ).toString() );
        }
      } 
      
 } catch( Exception e ){
        logMessage( strings[ 90 ] + 
                e.getMessage(), false );
    } // try
   
    return count;

  } // queryLimit
  
  /**
   * The two 17-character columns match the widths used in writeFileList.
   */
  private void writeFileListHeader(){
    output.append( strings[ 16 ] + padRight( strings[ 39 ], 17 ) +  padRight( strings[ 40 ], 17 ) );    
  }
  
  /**
   * Uses the same 17-character first column as writeFileListHeader, so names and file entries line
   * up.
   */
  private void writeNamesHeader(){
    output.append( strings[ 16 ] + padRight( strings[ 39 ], 17 ) );    
  }
 
  /**
   * The three 10-character columns match the rows written by writeCountRow, writeCountCell and
   * writeRuleCount.
   */
  private void writeTableHeader(){
		output.append( 

			strings[ 139 ] + 
			padRight( strings[ 138 ], 10 ) + 
			strings[ 72 ] + 
			padRight( strings[ 136 ], 10 ) + 
			strings[ 72 ] + 
			padRight( strings[ 63 ], 10 ) + 
			strings[ 137 ] );
  }
    
  /**
   * Column widths 18, 18, 16 and 20 head the listings of writeRowsDetail.
   */
  public void writeRuler(){
    output.append( strings[ 76 ] +
		  padRight( strings[ 39 ], 18 ) + strings[ 72 ] +
			padRight( strings[ 62 ], 18 ) + strings[ 72 ] +
			padRight( strings[ 75 ], 16 ) + strings[ 72 ] +
			padRight( strings[ 61 ], 20 ) + strings[ 74 ] );
  }
  
  /**
   * Writes two header lines: the first with widths 18, 18, 16, 32 and 10, matching writeRuleRows,
   * and a second line that starts with two blank 18-character columns.
   */
  private void writeColumnHeads(){
    output.append( strings[ 16 ]  + padRight( strings[ 39 ], 18 ) + 
			padRight( strings[ 62 ], 18 ) + padRight( strings[ 64 ], 16 ) + padRight( strings[ 61 ], 32 ) +
			padRight( strings[ 63 ], 10 ) );
        output.append( strings[ 16 ]  + padRight( " ", 18 ) + 
          padRight( " ", 18 ) + 
          padRight( strings[ 65 ], 16 ) + padRight( strings[ 60 ], 32 ) );    
  }
 
  /**
   * The seven widths 15, 15, 18, 12, 16, 12 and 10 match the fields written by writeCounts.
   */
  private void writeCountsHeader(){
    output.append( strings[ 76 ] + 
    padRight( strings[ 39 ], 15 ) + strings[ 72 ] + 
    padRight( strings[ 71 ], 15 ) + strings[ 72 ] + 
    padRight( strings[ 62 ], 18 ) + strings[ 72 ] + 
    padRight( strings[ 75 ], 12 ) + strings[ 72 ] +
		padRight( strings[ 73 ], 16 ) + strings[ 72 ] +
		padRight( strings[ 77 ], 12 ) + strings[ 72 ] +
		padRight( strings[ 63 ], 10 ) + strings[ 74 ] );
  }	

  /**
   * Maps rule ids 1 to 12 to their label strings; any other id, including 0, yields an empty
   * label.
   */
  public String columnLabel( int i_rule_id ){
		switch ( i_rule_id ){
			case 1:
				return strings[ 31 ];
			case 2:
				return strings[ 37 ];
			case 3:
				return strings[ 32 ];
			case 4:
				return strings[ 36 ];
			case 5:
				return strings[ 30 ];
			case 6:
				return strings[ 38 ];
			case 7:
				return strings[ 29 ];
			case 8:
				return strings[ 28 ];
			case 9:
				return strings[ 33 ];
			case 10:
				return strings[ 34 ];
			case 11:
				return strings[ 27 ];
			case 12:
				return strings[ 35 ];
			default: return "";
		}
  }


	/**
	 * Looks up two values for a mapping and always returns a two-element Vector, falling back to
	 * two copies of the default string.
	 */
	private Vector lookupPair( String unicode_mapping ){
		Vector mappings = new Vector( 1 );
		String left = strings[ 50 ];
		String right = strings[ 50 ];
		try{
			mappings.add( strings[ 52 ] );
			mappings.add( strings[ 55 ] );
			// The parameter vector is replaced by the query result, so the same variable holds
			// parameters, then the result, then its first row.
			mappings = 
				database.queryRows(
					strings[ 51 ] + unicode_mapping + "", mappings );
			if ( mappings.size() != 0 ){
 				mappings = ( ( Vector )mappings.get( 0 ) );
				// On success the first row of the result is returned as it is, without copying,
				// and only when it has exactly two columns.
				if ( mappings.size() == 2 ){
					return mappings;
				}
			}
		} catch ( Exception e ){
			logMessage( strings[ 54 ] + 
				AppUtils.formatId( unicode_mapping ) + strings[ 53 ] +
				e.getMessage(), false );
		}
		// For an empty result, a first row of the wrong size or an exception, the current vector
		// is cleared and refilled with the two defaults.
		mappings.clear();
		mappings.add( left );
		mappings.add( right );
		return mappings;
	} // lookupPair

	/**
	 * Counts the returned values below and at or above 128 for a mapping and returns both counts
	 * as strings in a two-element Vector.
	 */
	private Vector countNonAscii( String unicode_mapping ){
		boolean debug = Settings.debug;
		Vector list = new Vector( 1 );
		int ascii = 0;
		int non_ascii = 0;
		try{
			list.add( strings[ 122 ] );
			list =
				database.queryRows(
					strings[ 121 ] + unicode_mapping, list );
			if ( list.size() != 0 ){
				for ( int i = 0; i < list.size(); i++ ){
					// Each value is masked to its low byte before the comparison; for example, 489
					// becomes 233 and counts as non-ASCII, while 65 counts as ASCII.
					int value = ( ( Integer.parseInt(
						( ( Vector )list.get( i ) ).get( 0 ).toString() )
						& 0xFF ) );
					if ( value >= 128 ){
						non_ascii += 1;
						if ( debug ){
							ascii += 1;
						}
					}
					else{
						ascii += 1;
					}
					if ( debug ){
						break;
					}
				}
			}
		} catch ( Exception e ){
			logMessage( strings[ 123 ] + 
				AppUtils.formatId( unicode_mapping ) + strings[ 53 ] +
				e.getMessage(), false );					
		}
		// The counts gathered before any exception are kept, so a failed parse partway through
		// returns partial counts.
		list.clear();
		list.add( "" + ascii );
		list.add( "" + non_ascii );
		return list;
	} // countNonAscii
   
  /**
   * Pads with spaces by default.
   */
  private String padRight( String aString, int pad ){
   
    return padRight( aString, pad, ' ' );
  }

  /**
   * Appends the pad character until the length reaches pad; longer strings are returned unchanged
   * and never cut, and null is treated as empty.
   */
  private String padRight( String aString, int pad, char aChar ) {

		boolean debug = Settings.debug;
    // A string already exactly pad long is returned without copying.
    if (aString != null && aString.length() == pad) {
      return aString;
    }     
    StringBuffer b = new StringBuffer();
    
    if (aString != null) {
      b.append(aString);
    }

    
    int x = b.length();
    
    // For example, "42" with pad 10 receives eight pad steps; each step adds strings[0] when the
    // pad character is a space, and the character itself otherwise.
    while (x < pad) {
    
      b.append(aChar == ' '?strings[ 0 ]:"" + aChar);
      x++;
			if ( debug ){
				break;
			}
    }  
    
    return b.toString();
    
  } // padRight
	
	/**
	 * Renders a table of rows, each a label plus an inner Vector of two-element pairs, into a
	 * single string, each pair being a count and a label padded to 10 characters.
	 */
	private String formatTable( int i_mode, Vector i_table ){

		boolean debug = Settings.debug;
		StringBuffer out = new StringBuffer( "" );
		out.append( strings[ 119 ] + i_mode + strings[ 120 ] );
		Vector row = new Vector( 0 );
		Vector inner = new Vector( 0 );
		
		for ( int i = 0; i < i_table.size(); i++ ){
			row = ( ( Vector )i_table.get( i ) );
			// Rows that do not have exactly two elements are skipped outside debug mode.
			if ( row.size() == 2 || debug ){
				out.append( strings[ 116 ] + row.get( 0 ) + strings[ 56 ] );
				// The second element of a row is rendered only when it is a Vector.
				if ( row.get( 1 ) instanceof Vector ){
					inner = ( ( Vector )row.get( 1 ) );
					if ( inner.size() != 0 || debug ){ 
						for ( int j = 0; j < inner.size(); j++ ){
							Vector cols = ( ( Vector )inner.get( j ) );
							// Only two-element pairs are printed outside debug mode, so a
							// one-element entry adds nothing to the table.
							if ( cols.size() == 2 || debug ){
								out.append( strings[ 117 ] +
									padRight( cols.get( 0 ).toString(), 10 ) + strings[ 87 ] );
								out.append( strings[ 118 ] +
									padRight( cols.get( 1 ).toString(), 10 ) );
								out.append( strings[ 56 ] );
							}
							if ( debug ){
								break;
							} // debug
						} //iterate columns
					} // col size != 0
				} // instance of cell
			} // row size == 2
			if ( debug ){
				break;
			}
		} // iterate rows
		out.append( strings[ 115 ] );
		return out.toString();
	} // formatTable

  /**
   * Returns the bundle text for the key, or the supplied default when the lookup throws, e.g.
   * MissingResourceException for an absent key; the bundle itself is loaded when the class is
   * initialized, so a missing bundle fails there and not here.
   */
  private String localize( String aKey, String aDefault ){
    
    logEntering( strings[ 18 ], new Object[]{ aKey, aDefault } );     
    
    try{
      aDefault = bundle.getString( aKey );			
    } catch( Exception e ) {
      logMessage( strings[ 17 ] + e.getMessage(), 
        false );
    }
    // The exit record logs whichever value is returned, looked up or default.
    logExiting( strings[ 18 ], aDefault ); 
    return aDefault;    
  }
    
  /**
   * A finest message is logged at FINEST and, in debug mode only, also at INFO; other messages go
   * to INFO. Every call in this class passes false.
   */
  void logMessage( String aMessage, boolean finest ){     
    
    if ( finest ){
      logger.finest( aMessage );     
			if ( !Settings.debug ){
				return;
			}
    }
    logger.info( aMessage );
  } // logMessage

  /**
   * These helpers record tracing calls under the class name taken from strings[20], the same name
   * as the logger, with the method name followed by strings[19]; Logger.entering and exiting log
   * at FINER, so they appear only when the levels allow.
   */
  void logEntering( String aMethod, Object aParam ){     
    
    logger.entering( strings[ 20 ],
    "" + aMethod + strings[ 19 ], aParam );
    
  } // logEntering  

  void logEnteringName( String aMethod ){     
    
    logger.entering( strings[ 20 ],    
    "" + aMethod + strings[ 19 ] );
    
  } // logEnteringName

  void logExiting( String aMethod, Object aParam ){     
    
    logger.exiting( strings[ 20 ],
      "" + aMethod + strings[ 19 ], aParam );
  } // logExiting 

  void logExitingName( String aMethod  ){     
    logger.exiting( strings[ 20 ], 
      "" + aMethod + strings[ 19 ] );
  } // logExitingName 

  void logThrown( String aMethod, Throwable aThrown ){     
    logger.throwing( strings[ 20 ],
    "" + aMethod + strings[ 19 ], aThrown );
  } // logThrown  

/**
 * Every entry is decoded once during class initialization, and the code refers to text only by
 * index, so inserting or reordering entries changes text throughout the report. This field is
 * declared after bundle, so static initializers above it must not read it, though the instance
 * field logger can, since instance initializers run after static ones.
 */
private static String[] strings = {
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
  decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray(""))
};

/**
 * Applies an extra XOR to a one-character input before decodeString; empty and longer inputs are
 * returned as their plain character arrays.
 */
private static char[] toCharArray(String inString) {
  char[] outChars = inString.toCharArray();
  int len = outChars.length;
  // a single character is additionally masked
  if (len < 2 && len != 0) {
    outChars[0] ^= 0x4c;
  }
  return outChars;
}

/** Decodes a masked string by XOR with a five-character key cycle.
 */
private static String decodeString(char[] outChars) {
  // This starting value is always overwritten, because every branch of the switch below assigns
  // the mask.
  char tweakUnicodeValues = 100;
  int len = outChars.length;
  for (int construct = 0; construct < len; construct += 1) {
    // The position modulo 5 chooses the mask, and positions 3 and 4 of each cycle share the same
    // one.
    switch (construct % 5) {
      case 0:
      tweakUnicodeValues = 'b';
      break;
      case 1:
      tweakUnicodeValues = 'M';
      break;
      case 2:
      tweakUnicodeValues = ']';
      break;
      case 3:
      tweakUnicodeValues = 'L';
      break;
      default:
      tweakUnicodeValues = 'L';
    }
    // The XOR changes the passed array in place, and applying the same masks again would restore
    // the input.
    outChars[construct] ^= (char) tweakUnicodeValues;
  }
  String tmpString = new String(outChars);
  // Interning makes equal decoded texts share a single String instance.
  return tmpString.intern();
}
}
