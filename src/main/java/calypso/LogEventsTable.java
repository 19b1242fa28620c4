/*
 * Table model for event-log rows. Column names come from the event names an EventQuery reports,
 * and rows are EventRecord objects fetched by reload or applyFilter from an EventQuery built on
 * the data source cast to ClientInfo. Both loaders replace rows and then call refresh. On any
 * exception they print the error and fall back to an empty vector, so the table shows no rows
 * rather than stale ones.
 */
package calypso;

import calypso.LogEvents.EventQuery;

public class LogEventsTable extends BaseTableModel {
    EventQuery query;
    private static String[] strings = {
            decryptString("".toCharArray()),
            decryptString("".toCharArray()),
            decryptString("".toCharArray())};

    public LogEventsTable(DataSource dataSource) {
        super(dataSource);
    }

    /**
     * A failed or empty event-name query leaves columnNames as an empty array, so the table has
     * zero columns rather than a null header.
     */
    protected void initColumns() {
        //collects the event names
        try {
            EventQuery eq = new EventQuery();
            java.util.Vector items = eq.getEventNames();
            if (items.size() == 0) {
                columnNames = new String[0];
                return;
            }
            columnNames = new String[items.size()];

            for (int i = 0; i < items.size(); i++) {
                columnNames[i] = (String) items.get(i);
            }
        } catch (Exception ex) {
            System.err.println(strings[0] + ex);
            columnNames = new String[0];
        }
    }

    protected Object getRow( int row ) {
        if (row < rows.size())
            return (calypso.LogEvents.Events.EventRecord) rows.get(row);
        else
            return null;
    }
    /**
     * The column index picks from the record's values list; a row past the end yields an empty
     * string instead of throwing.
     */
    protected Object valueAt( int row, int column ) {
        if (row < rows.size())
            return ((calypso.LogEvents.Events.EventRecord)rows.get(row)). getValues().get(column);
        else
            return "";
    }

    public void reload(){
        try {
            query = new EventQuery((ClientInfo) source, true);
            rows = query.getEvents();
            refresh();
        }
        catch (Exception e) {
            System.err.println(strings[1] + e);
            rows = new java.util.Vector(0);
            refresh();
        }
    }
    /**
     * An empty ref filters by dates only, a ref with both dates empty filters by ref alone, and
     * otherwise all three are used; for example ref "A" with two empty dates takes the ref-only
     * query. A null argument throws inside the try and leaves the table empty.
     */
    public void applyFilter(String ref, String startDate, String endDate) {
        try {
            if (ref.equals("")){
                query = new EventQuery((ClientInfo) source, true, startDate, endDate);
            } else {
                if (startDate.equals("") && (endDate.equals(""))){
                    query = new EventQuery((ClientInfo) source, ref);
                }
                else{
                    query = new EventQuery((ClientInfo) source, ref, startDate, endDate);
                }
            }
            rows = query.getEvents();
            refresh();
        } catch (Exception ex) {
            System.err.println(strings[2] + ex);
            rows = new java.util.Vector(0);
            refresh();
        }
    }

    public int getSelectedIndex(Object item) {
        return 0;
    }



    private static java.lang.String decryptString(char[] source){
        int j=0;
        char[] encrypt=source;
        if (encrypt.length == 0) return "";
        do{
            encrypt[j] = (char)((int)encrypt[j] ^  (j%5 ==0?30:(j%5 ==1?100:(j%5 ==2?107:(j%5 ==3?93:90)))));
            ++j;
        }while( j < encrypt.length);
        return new String(encrypt).intern();
    }

}
