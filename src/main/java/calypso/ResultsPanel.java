/*
 * Shows details for a selected item in three stacked views: a read-only summary table of label and
 * value pairs, a task table and a record table with grouped headers. The task and record tables
 * stay hidden until a TaskRecord arrives. selectItem stores the item name and runs loadSummary,
 * which queries the controller (cast to ServerConnection) and builds a two-column model whose
 * first column holds labels read from the resource bundle. handleEvent rebuilds the record table,
 * fills the task table from the record's entries, queries the record's rows and then shows both
 * scroll panes. The selected name is put at the front of every log message.
 */
package calypso;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ResultsPanel extends BasePanel {
  private Logger logger = Logger.getLogger(getClass().getName());

  ParentWindow controller;
  JPanel panel = new JPanel();
  JScrollPane tablePane = new JScrollPane();
  JTable topTable = new JTable();
  JTable summaryTable = new JTable();
  GridBagLayout panelLayout = new GridBagLayout();
  GridBagLayout layout = new GridBagLayout();
  JScrollPane bottomPane = new JScrollPane();
  JTable bottomTable = new JTable();
  
//HEADINGS for summary table
  Vector labels;
  /**
   * Stays null until selectItem runs, and while it is null the log helpers use a fixed placeholder
   * string.
   */
  String selectedName = null;
  /**
   * Shared by every instance and set in the static block at the end of the class; localize falls
   * back to a default string when a lookup fails.
   */
  static ResourceBundle bundle;

  public ResultsPanel(ParentWindow controller) {
    super(controller);
    this.controller = controller;
    // A failure here is only printed, so the panel can exist partly set up; initLabels has to run
    // before loadSummary, which reads labels.
    try {
      initComponents();
      initLabels();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  void initComponents() throws Exception {
    this.setLayout(layout);
    this.setBackground(Color.white);
    this.setMinimumSize(new Dimension(594, 482));
    this.setPreferredSize(new Dimension(594, 482));
    panel.setPreferredSize(new Dimension(594, 482));
    panel.setMinimumSize(new Dimension(100, 200));
    panel.setBackground(Color.white);
    panel.setAlignmentX(LEFT_ALIGNMENT);
    panel.setMaximumSize(new Dimension(594, 482));
    panel.setLayout(panelLayout);
    summaryTable.setEnabled(false);
    this.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            6, 7, 6, 10), -8, -5));
    // The inner panel stacks three rows: the summary table at gridy 0, the task pane at 1 and the
    // record pane at 2; the ipady of -237 makes the task pane shorter than its preferred height.
    panel.add(tablePane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            14, 22, 10, 15), 95, -237));
    panel.add(summaryTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            0, 19, 0, 15), 202, -24));
    panel.add(bottomPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            0, 22, 0, 15), 95, 0));
    bottomPane.getViewport().add(bottomTable, null);
    tablePane.getViewport().add(topTable, null);
    summaryTable.setFont(new java.awt.Font(strings[22], java.awt.Font.BOLD, 12));
    summaryTable.setForeground(new java.awt.Color(100, 102, 156));
    summaryTable.setDoubleBuffered(true);
    summaryTable.setMaximumSize(new Dimension(350, 300));
    summaryTable.setPreferredSize(new Dimension(350, 300));
    summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    summaryTable.setGridColor(Color.white);
    summaryTable.setRowHeight(22);
    summaryTable.setRowSelectionAllowed(false);
    summaryTable.setColumnSelectionAllowed(false);
    summaryTable.setCellSelectionEnabled(false);
    topTable.setEnabled(false);
    // Both panes remain hidden until handleEvent receives a TaskRecord.
    bottomPane.setVisible(false);
    tablePane.setVisible(false);
  }

  public void selectItem(String item) {
    selectedName = item;
    loadSummary(selectedName);
  }

  public void handleEvent(Object event) {
    if (event instanceof TaskRecord) {
      // createBottomTable replaces bottomTable with a new ResultsTable, so it must run before
      // loadBottomTable, and setViewportView is needed because the pane still shows the old table
      // instance.
      createBottomTable();
      fillTopTable((TaskRecord) event);
      loadBottomTable((TaskRecord) event);
      bottomPane.setViewportView(bottomTable);
      tablePane.setVisible(true);
      bottomPane.setVisible(true);
      revalidate();
    }
  }


  public void setController(ParentWindow controller) {
    this.controller = controller;
  }




  /**
   * Column 0 of the model is the label list and column 1 the value vector. Tracing one summary row
   * [a, b]: when the version query returns one row v, it becomes [a, v, b], then index 2 is
   * formatted to [a, v, fb], then the formatted item is inserted at 1, giving [a, fi, v, fb],
   * which is four values for the four labels. When no single version row comes back, b is
   * duplicated instead, giving [a, fi, b, fb].
   */
  public void loadSummary(String item) {
    logEntering(strings[26], item);
    Vector summaryVector =
            new Vector(4);
    summaryVector.add(labels);
    //get the specifics for the item
    Vector summaryData = new Vector(2);
    summaryData.add(strings[18]);
    summaryData.add(strings[29]);

    try {
      String command = strings[28] + item;
      summaryData = ( (ServerConnection) controller).queryRows(
              command, summaryData);
      //the summary should have returned only one item
      if (summaryData.size() == 1) {
        Vector data = (Vector) summaryData.get(0);
        summaryData = data;
        command = strings[25] + data.get(1);
        Vector form = new Vector(1);
        form.add(strings[27]);
        Vector version = ( (ServerConnection) controller).queryRows(
                command, form);
        //only a single returned row is used
        if (version.size() == 1) {
          data.insertElementAt( ( (Vector) version.get(0)).get(0), 1);
        }
        else {
          data.insertElementAt(data.get(1), 1);
        }
        data.setElementAt(calypso.Utilities.AppUtils.formatId(
                data.get(2).toString()), 2);
        data.insertElementAt(calypso.Utilities.AppUtils.formatId(item), 1);
      }
    }
    catch (Exception e) {
      logInfo(strings[23] + calypso.Utilities.AppUtils.formatId(selectedName) +
             strings[24] + e.getMessage()
              );
      // After a failure the value column has no data, so the table shows the labels without
      // values.
      summaryData.clear();
    }
    summaryVector.add(summaryData);
    // The row count comes from the labels, for example 4 rows for 4 labels. The columns are then
    // cleared so that both addColumn calls rebuild the two columns from the vectors while the row
    // count stays the same.
    DefaultTableModel model = new DefaultTableModel( ( (Vector) summaryVector.get(0)).size(),
            2);
    model.setColumnCount(0);
    model.addColumn("", (Vector) summaryVector.get(0));
    model.addColumn("", (Vector) summaryVector.get(1));
    summaryTable.setModel(model);
    model.fireTableStructureChanged();
    logExit(strings[26]);
  }


  /**
   * Rows are removed one at a time until none are left. setColumnIdentifiers fires a structure
   * change, so the JTable rebuilds its columns in model order before the widths are set.
   * moveColumn(1, 3) then moves the second heading to the last view position on every call, and
   * reordering is turned off so that order stays fixed.
   */
  private void fillTopTable(TaskRecord task) {
		DefaultTableModel model = (DefaultTableModel) topTable.getModel();
    while (topTable.getRowCount() > 0) {
      model.removeRow(0);
    }
    //HEADINGS
    model.setColumnIdentifiers(new String[] {
            Messages.get(480), 
            Messages.get(481),
            Messages.get(482),
            Messages.get(483)}
            );
    TableColumn assignedToCol = topTable.getColumnModel().getColumn(0);
    TableColumn targetDateCol = topTable.getColumnModel().getColumn(1);
    TableColumn projectCol = topTable.getColumnModel().getColumn(2);
    TableColumn idCol = topTable.getColumnModel().getColumn(3);
    assignedToCol.setPreferredWidth(80);
    targetDateCol.setPreferredWidth(100);
    projectCol.setPreferredWidth(120);
    idCol.setPreferredWidth(125);
    Vector content = task.getEntries();
    for(int k = 0; k < content.size(); ++k) {
      model.addRow( (Vector) content.get(k));
    }
    topTable.moveColumn(1, 3);
    topTable.getTableHeader().setReorderingAllowed(false);
  }

  /**
   * Builds a new four-header RecordTableModel with no rows, wraps it in a ResultsTable and groups
   * its columns.
   */
  private void createBottomTable() {
    DefaultTableModel dtm = new calypso.Utilities.table.RecordTableModel();
    Vector columns = new Vector(4);
    columns.add(strings[14]);
    columns.add(strings[13]);
    columns.add(strings[12]);
    columns.add(strings[11]);

    dtm.setDataVector(new Vector(), columns);
    bottomTable = new ResultsTable(this, dtm);
    this.configureBottomTable();

  }

  /**
   * Each queried row [x, y, z] gets the formatted record id at index 0 and becomes [id, x, y, z],
   * so it lines up with the four headers; index 3, the former z, is then formatted. If the query
   * throws, rows is still the empty vector and the table is shown with no rows; the error is
   * printed only when the debug flag is set.
   */
  private void loadBottomTable(TaskRecord task) {
		DefaultTableModel model = (DefaultTableModel) bottomTable.getModel();
    Vector columnNames = new Vector(4);
    columnNames.add(strings[14]);
    columnNames.add(strings[13]);
    columnNames.add(strings[12]);
    columnNames.add(strings[11]);
    Vector rows = new Vector(4);
    String command = strings[20] + task.getRecordId() + strings[21];

    try {
      Vector headers = new Vector(4);

      headers.add(strings[19]);
      headers.add(strings[18]);
      headers.add(strings[15]);

      rows = ( (ServerConnection) controller).
              queryRows(command, headers);
      String name = calypso.Utilities.AppUtils.formatId(task.getRecordId());

      for (int i = 0; i < rows.size(); ++i) {
        //insert the name
        ( (Vector) rows.get(i)).insertElementAt(name, 0);
        ( (Vector) rows.get(i)).setElementAt(calypso.Utilities.AppUtils.formatId(
                ( (Vector) rows.get(i)).get(3).toString()),
                3);
      }
    }
    catch (Exception e) {
      if (Debug.isFlagO()) {
        System.err.println(strings[17]
                           +task.getRecordId() + strings[16] + e.getMessage());
      }
    }
    //set the new headers
    model.setDataVector(rows, columnNames);
    bottomTable.getTableHeader().setReorderingAllowed(false);
    configureBottomTable();
    bottomTable.setEnabled(false);
  }

  /**
   * The header must be a GroupableTableHeader, and the table must have at least four columns.
   * Column 2 asks for half the table's preferred width: a 600-pixel table gives it 300.
   */
  private void configureBottomTable() {
    TableColumnModel columnModel = bottomTable.getColumnModel();
    calypso.Utilities.table.ColumnGroup hr = new calypso.Utilities.table.ColumnGroup(strings[8]);
    hr.add(columnModel.getColumn(0));
    hr.add(columnModel.getColumn(1));
    hr.add(columnModel.getColumn(2));
    hr.add(columnModel.getColumn(3));
   	  ((calypso.Utilities.table.GroupableTableHeader) bottomTable.getTableHeader()).addColumnGroup(hr);
    double size = bottomTable.getPreferredSize().getWidth();
    int newSize = (int) (size * .5);
    columnModel.getColumn(2).setPreferredWidth(newSize);
    bottomTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    bottomTable.getTableHeader().setReorderingAllowed(false);
  }


  /**
   * The order in which labels are added sets the order of the summary rows, and each label falls
   * back to its paired default string.
   */
  private void initLabels() {
    labels = new Vector(4);
    labels.add(localize(strings[5], strings[1]));
    labels.add(localize(strings[4], strings[3]));
    labels.add(localize(strings[2], strings[7]));
    labels.add(localize(strings[6], strings[0]));
  }

  /**
   * Any exception during the lookup, such as a missing key, gives the default string instead of
   * failing.
   */
  private String localize(String key, String defaultString) {
    logEntering(strings[31], new Object[]{key, defaultString});
    String result;
    try {
      result = bundle.getString(key);
    }
    catch (Exception e) {
      logInfo(strings[30] + e.getMessage());
      result = defaultString;
    }
    logExiting(strings[31], result);
    return result;
  }
  
  private void logInfo(String arg) {
	  // Each message starts with the formatted selected name, or the placeholder when none is
	  // selected, followed by the separator string.
	  logger.info("" + ((this.selectedName == null) ? strings[10] : calypso.Utilities.AppUtils.formatId(selectedName)) 
              + strings[9] + arg);
  }

  private void logEntering(String method, Object arg) {
	  logger.entering(getClass().getName(),
              "" + ((this.selectedName == null) ? strings[10] : calypso.Utilities.AppUtils.formatId(selectedName))
              + strings[9]
              + method, arg);
  }

  private void logEntry(String method) {
    logger.entering(getClass().getName(),
                    "" + ((this.selectedName == null) ? strings[10] : calypso.Utilities.AppUtils.formatId(selectedName))
                    + strings[9]
                    + method);
  }

  private void logExiting(String method, Object val) {
	  logger.exiting(getClass().getName(),
                    "" + ((this.selectedName == null) ? strings[10] : calypso.Utilities.AppUtils.formatId(selectedName))
                    + strings[9]
                    + method, val);
  }

  private void logExit(String method) {
	  logger.exiting(getClass().getName(),
                    "" + ((this.selectedName == null) ? strings[10] : calypso.Utilities.AppUtils.formatId(selectedName))
                    + strings[9]
                    + method);
  }

  private void logThrown(String method, Throwable tr) {
	  logger.throwing(getClass().getName(),
                    "" + ((this.selectedName == null) ? strings[10] : calypso.Utilities.AppUtils.formatId(selectedName))
                    + strings[9]
                    + method, tr);
  }

  // strings are stored xor-encoded; one-character strings get an extra xor first
  private static char[] decryptChars(String s0) {
  char[] buf = s0.toCharArray();
  // Strings longer than one character are returned as plain character arrays with no change.
  if (buf.length == 1) {
  buf[0] ^= 0x2c;
  }
  return buf;
  }

  private static String decodeStrings(char[] s0) {
  int i = 0;
  // The early return keeps the do-while from indexing an empty array; otherwise each char is XORed
  // with one of five keys chosen by its index modulo 5.
  if (s0.length == 0) return "";
  do {
  s0[i] ^= (i%5 == 0) ? 46 : ((i%5 == 1) ? 86 : ((i%5 == 2) ? 94 : ((i%5 == 3) ? 7 : 44)));
  i++;
  } while (i < s0.length);
  return new String(s0).intern();
  }
/**
 * Static initializers run in textual order, so this table is built before the static block below
 * loads the bundle; each entry goes through decryptChars first and then decodeStrings.
 */
private static String[] strings = {
decodeStrings(decryptChars("")), //0
decodeStrings(decryptChars("")), //1
decodeStrings(decryptChars("")), //2
decodeStrings(decryptChars("")), //3
decodeStrings(decryptChars("")), //4
decodeStrings(decryptChars("")), //5
decodeStrings(decryptChars("")), //6
decodeStrings(decryptChars("")), //7
decodeStrings(decryptChars("")), //8
decodeStrings(decryptChars("")), //9
decodeStrings(decryptChars("")), //10
decodeStrings(decryptChars("")), //11
decodeStrings(decryptChars("")), //12
decodeStrings(decryptChars("")), //13
decodeStrings(decryptChars("")), //14
decodeStrings(decryptChars("")), //15
decodeStrings(decryptChars("")), //16
decodeStrings(decryptChars("")), //17
decodeStrings(decryptChars("")), //18
decodeStrings(decryptChars("")), //19
decodeStrings(decryptChars("")), //20
decodeStrings(decryptChars("")), //21
decodeStrings(decryptChars("")), //22
decodeStrings(decryptChars("")), //23
decodeStrings(decryptChars("")), //24
decodeStrings(decryptChars("")), //25
decodeStrings(decryptChars("")), //26
decodeStrings(decryptChars("")), //27
decodeStrings(decryptChars("")), //28
decodeStrings(decryptChars("")), //29
decodeStrings(decryptChars("")), //30
decodeStrings(decryptChars("")), //31

};
static {
// If no matching bundle exists, getBundle throws MissingResourceException, and the class then
// fails to initialize.
bundle = ResourceBundle.getBundle(decodeStrings(decryptChars("")));
}

}
