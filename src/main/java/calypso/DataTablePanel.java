/*
 * Lays out the table with 22-pixel rows and lets callers swap the data source by wrapping it in a
 * DataSourceModel; a failure while building or setting that model is printed to standard error
 * instead of thrown.
 */
package calypso;

public class DataTablePanel extends BaseTable {
    private static String errorPrefix = decryptString("".toCharArray());

    public DataTablePanel(UiContext uiContext, TableSettings tableSettings, DataSource dataSource,
            CellRenderer cellRenderer) {
        super(uiContext, tableSettings, dataSource, cellRenderer);
        preferredRowHeight = 22;
    }

    public void setData(DataSource dataSource) {
        try {
            setModel(new DataSourceModel(dataSource));
        }
        catch (Exception e) {
            System.err.println(errorPrefix +e);
        }
    }

    /**
     * Rebuilds a string by XORing each character in place with one of five keys picked by its
     * index modulo 5; the input array is overwritten and the result is interned.
     */
    private static java.lang.String decryptString(char[] source) {
        int j = 0;
        char[] encrypt = source;
        if (encrypt.length == 0) return "";
        do {
            encrypt[j] = (char) ((int) encrypt[j] ^ (j % 5 == 0 ? 43 : (j % 5 == 1 ? 82 : (j % 5 == 2 ? 62 : (j % 5 == 3 ? 103 : 26)))));
            ++j;
        } while (j < encrypt.length);
        return new String(encrypt).intern();
    }
}
