/*
 * Shows one account as a two-column summary table above a scrolling detail table, with two status
 * bars that count errors, warnings and states. runQuery loads an AccountRecord for a key, refills
 * the detail table and both bars, then rebuilds the summary through updateLabels. populate
 * rebuilds only the summary from a record already loaded. Clicking a detail header sorts its rows
 * in place through ColumnComparator. Label text, fonts, layout constraints and icon paths are read
 * from the static strings array, which is filled when the class initializes.
 */
package calypso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import calypso.Utilities.ColumnComparator;

public class SummaryTablePanel extends BasePanel {
    ParentWindow owner;
    JPanel tablePanel = new JPanel();
    JTable summaryTable = new JTable();
    JScrollPane scrollPane = new JScrollPane();

    JTable detailTable = new JTable();
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout rootLayout = new GridBagLayout();
    JPanel topPanel = new JPanel();
    JLabel topWarningLabel = new JLabel();
    JLabel topErrorLabel = new JLabel();
    JLabel topInfoLabel = new JLabel();
    /**
     * Instance fields are set up only after static initialization, so strings is already filled
     * when these labels read it.
     */
    JLabel topTitleLabel = new JLabel(strings[8]);
    JPanel bottomPanel = new JPanel();
    JLabel bottomInfoLabel = new JLabel();
    JLabel bottomErrorLabel = new JLabel();
    JLabel bottomWarningLabel = new JLabel();
    JLabel bottomTitleLabel = new JLabel(strings[9]);
    /**
     * Loaded once when the class initializes; if the bundle cannot be found, getBundle throws
     * MissingResourceException and the class fails to initialize.
     */
    static ResourceBundle messages = ResourceBundle.getBundle(decryptString(xorChars("")));

    public SummaryTablePanel(ParentWindow parent) {
        super(parent);
        this.owner = parent;
        try {
            // A failure here is only printed, so the panel can be left partly built.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * summaryTable and the client details box share tablePanel, in grid rows 0 and 1, and
     * tablePanel fills this panel's single cell.
     */
    void jbInit() throws Exception {

        this.setLayout(rootLayout);
        this.setBackground(Color.white);
        this.setMinimumSize(new Dimension(594, 582));
        this.setPreferredSize(new Dimension(594, 582));
        //main container panel
        tablePanel.setPreferredSize(new Dimension(594, 582));
        tablePanel.setMinimumSize(new Dimension(100, 200));
        tablePanel.setBackground(Color.white);
        tablePanel.setAlignmentX(LEFT_ALIGNMENT);
        tablePanel.setMaximumSize(new Dimension(594, 582));
        tablePanel.setLayout(mainLayout);

        //top panel
        {
            //the summary table
            summaryTable.setEnabled(false);
            summaryTable.setFont(new Font(strings[7], Font.BOLD, 12));
            summaryTable.setForeground(new Color(100, 102, 156));
            summaryTable.setDoubleBuffered(true);
            summaryTable.setMaximumSize(new Dimension(350, 300));
            summaryTable.setPreferredSize(new Dimension(350, 300));
            summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

            summaryTable.setGridColor(Color.white);
            summaryTable.setRowHeight(22);
            summaryTable.setRowSelectionAllowed(false);
            summaryTable.setShowHorizontalLines(false);
            summaryTable.setShowVerticalLines(false);
            summaryTable.setColumnSelectionAllowed(false);

            summaryTable.setCellSelectionEnabled(false);

            // The internal padding of 485 by 375 adds to tablePanel's minimum size when
            // GridBagLayout sizes this cell.
            this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 9, 4, 10), 485, 375));
        }
        //end top panel
        //bottom panel
        {
            topPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
            topPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
            topTitleLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
            topErrorLabel.setBorder(new EmptyBorder(0, 5, 0, 10));
            topWarningLabel.setBorder(new EmptyBorder(0, 5, 0, 10));
            topInfoLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
            topPanel.add(topTitleLabel);
            topPanel.add(topWarningLabel);
            topPanel.add(topErrorLabel);

            bottomPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
            bottomPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
            bottomTitleLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
            bottomErrorLabel.setBorder(new EmptyBorder(0, 5, 0, 10));
            bottomInfoLabel.setBorder(new EmptyBorder(0, 5, 0, 10));
            bottomWarningLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
            bottomPanel.add(bottomTitleLabel);
            bottomPanel.add(bottomWarningLabel);
            bottomPanel.add(bottomErrorLabel);

            // A GridLayout built with no arguments puts its children in one row, so the two status
            // bars sit side by side at equal widths.
            JPanel statusPanel = new JPanel(new GridLayout());
            JPanel clientDetailsPanel = new JPanel(new BorderLayout());
            clientDetailsPanel.setBorder(new TitledBorder(strings[4]));
            // The BorderLayout region names for the scroll pane and the status row are read from
            // strings.
            clientDetailsPanel.add(scrollPane, strings[6]);

            statusPanel.add(topPanel);
            statusPanel.add(bottomPanel);

            clientDetailsPanel.add(statusPanel, strings[5]);
            // The ipady of -150 makes the details box shorter than its preferred height inside
            // tablePanel.
            tablePanel.add(clientDetailsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 21, 17, 17), 93, -150));

        }
        //end bottom panel
        //center panel

        scrollPane.getViewport().add(detailTable, null);
        // The listener is given this panel so that header clicks can reach sortDetailTable through
        // sortTable.
        detailTable.getTableHeader().addMouseListener(new ColumnHeaderClickListener(this));

        tablePanel.add(summaryTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 21, 0, 17), 197, -27));

        // Disabling the detail table blocks cell editing and selection; sorting still works
        // because it goes through the header.
        detailTable.setEnabled(false);
    }

    /**
     * This method runs the query that populates the client info panel.
     *
     */
    public void runQuery(String key) {
        // load must run before populateDetailTable, which reads the record's rows. updateLabels
        // comes last and also rebuilds the summary table. An exception at any step is printed, and
        // whatever the earlier steps already changed stays on screen.
        try {
            AccountRecord cr = new AccountRecord((ClientInfo) owner, key, true);
            cr.load();
            populateDetailTable(cr);
            updateLabels(cr);

        } catch (Exception ex) {
            System.err.println(strings[0] + ex);
            ex.printStackTrace();
        }
    }

    /**
     * This method updates the labels based on an AccountRecord instance.
     *
     */
    public void populate(Object o) {

        // The cast is outside any try, so an argument that is not an AccountRecord throws
        // ClassCastException to the caller.
        updateLabels((AccountRecord) o);

    }

    /**
     * Each contact list is joined onto a start value from strings[2]. When a list has more than
     * one entry, strings[1] is appended after every non-empty entry, including the last, and a
     * single entry gets no separator. For example, entries "a", "", "b" give the start value, then
     * a, separator, b, separator.
     */
    private void updateLabels(AccountRecord cr) {
        try {

            String addr, telph, faxnu;
            addr = strings[2];
            telph = strings[2];
            faxnu = strings[2];

            Vector v = cr.getAddresses();
            for (int i = 0; i < v.size(); i++) {
                addr = addr + v.get(i).toString();
                if (v.size() > 1) {
                    if (i < v.size()) {
                        if (!v.get(i).toString().equals(""))
                            addr = addr + strings[1];
                    }
                }
            }
            v = cr.getPhoneNumbers();
            for (int i = 0; i < v.size(); i++) {
                telph = telph + v.get(i).toString();
                if (v.size() > 1) {
                    if (i < v.size()) {
                        if (!v.get(i).toString().equals(""))
                            telph = telph + strings[1];
                    }
                }
            }
            v = cr.getFaxNumbers();
            for (int i = 0; i < v.size(); i++) {
                faxnu = faxnu + v.get(i).toString();
                if (v.size() > 1) {
                    if (i < v.size()) {
                        if (!v.get(i).toString().equals(""))
                            faxnu = faxnu + strings[1];
                    }
                }
            }

        } catch (Exception ex) {
            System.err.println(strings[0] + ex);
            ex.printStackTrace();
        }
        // This runs after the try, so the summary is rebuilt even if reading the contact lists
        // failed; an exception from it goes to the caller.
        fillSummaryTable(cr);
    }

    /**
     * buildTable's first two vectors become the two columns, and the first vector's size sets the
     * row count. setColumnCount(0) drops the two placeholder columns so that addColumn appends
     * exactly two columns, both with empty headers. A result with fewer than two vectors throws on
     * get.
     */
    public void fillSummaryTable(AccountRecord cr) {
        Vector v = cr.buildTable();

        DefaultTableModel dtm = new DefaultTableModel(((Vector) v.get(0)).size(), 2);
        dtm.setColumnCount(0);
        dtm.addColumn("", (Vector) v.get(0));
        dtm.addColumn("", (Vector) v.get(1));

        summaryTable.setModel(dtm);
        dtm.fireTableStructureChanged();
    }

    public void setOwner(ParentWindow owner) {
        this.owner = owner;
    }

    private void populateDetailTable(AccountRecord cr) {
        int warnings = 0, errors = 0, states = 0, TP = 0;
        // The key and its fallback both come from strings; any row whose second column contains
        // this text is counted apart from errors.
        String TPRG = lookupString(strings[12], strings[11]);
        lookupString(strings[15], strings[14]);
        DefaultTableModel dtm = (DefaultTableModel) detailTable.getModel();

        // Old rows are removed one at a time from the front so that a second runQuery does not
        // append to the previous account's rows.
        while (detailTable.getRowCount() > 0) {
            dtm.removeRow(0);
        }
        if (Debug.isFlagO()) {
            System.out.println(strings[10] + dtm.getRowCount());
        }
        // Setting identifiers rebuilds the table's columns, so the widths and moves below must
        // come after it. This also stops the moves from piling up across calls.
        dtm.setColumnIdentifiers(new String[]{Messages.getString(460), Messages.getString(462), Messages.getString(461), Messages.getString(463)});
        TableColumn TC = detailTable.getColumnModel().getColumn(0);
        TableColumn TC2 = detailTable.getColumnModel().getColumn(1);
        TableColumn TC3 = detailTable.getColumnModel().getColumn(2);
        TableColumn TC4 = detailTable.getColumnModel().getColumn(3);
        TC.setPreferredWidth(100);
        TC2.setPreferredWidth(100);
        TC3.setPreferredWidth(120);
        TC4.setPreferredWidth(145);
        Vector dtr = new Vector(0);
        Vector table = cr.getRows();
        for (int i = 0; i < table.size(); i++) {
            dtr = (Vector) (table.get(i));
            if (Debug.isFlagO()) {
                System.out.println(strings[13] + dtr.toString());
            }
            // The fourth value is the severity code. 1 counts as an error, or as a TP when column
            // 1 contains TPRG; 2 is a warning; 4 is a state; other codes are counted nowhere. For
            // example, code "1" with TPRG inside column 1 raises TP. A non-numeric code throws
            // NumberFormatException, which runQuery catches, leaving the table partly filled.
            switch (Integer.parseInt(dtr.get(3).toString())) {
                case 1:
                    if (dtr.get(1).toString().indexOf(TPRG) == -1)
                        errors++;
                    else TP++;
                    break;
                case 2:
                    warnings++;
                    break;
                case 4:
                    states++;
                    break;
            }

            // The severity code is removed before the row is added, so it does not appear in the
            // table.
            dtr.removeElementAt(3);
            dtm.addRow(dtr);
        }
        // Only the view order changes: starting from 0,1,2,3, the first move gives 1,0,2,3 and the
        // second gives 1,0,3,2. The model's order stays as added.
        detailTable.moveColumn(1, 0);
        detailTable.moveColumn(3, 2);
        detailTable.getTableHeader().setReorderingAllowed(false);
        scrollPane.getViewport().setBackground(detailTable.getBackground());
        // The top bar gets the real error count. The bottom bar gets TP in the errors slot, and
        // its branch ignores warnings.
        updateCountLabels(errors, warnings, states, true);
        updateCountLabels(TP, warnings, states, false);
    }

    /**
     * The model's row vector is sorted in place and the table is only repainted; no model event is
     * fired.
     */
    private void sortDetailTable(int column) {
        ColumnComparator cc = new ColumnComparator(column);
        java.util.Collections.sort(((DefaultTableModel) detailTable.getModel()).getDataVector(), cc);
        detailTable.repaint();
    }

    /**
     * The chosen bar is cleared and its title re-added, then each count label is added only when
     * its count is positive, so a zero count hides that label. The top bar shows warnings then
     * errors; the bottom bar shows states then the errors argument. Icons are resolved through the
     * class that loadClass returns. Any exception is printed and can leave the bar partly rebuilt.
     */
    public void updateCountLabels(int errors, int warnings, int states, boolean topLabels) {
        try {
            if (topLabels) {
                topPanel.removeAll();
                topPanel.add(topTitleLabel);
                if (warnings > 0) {
                    topWarningLabel.setText(strings[21] + warnings);
                    topWarningLabel.setIcon(new ImageIcon(loadClass(strings[18]).getResource(strings[20])));
                    topPanel.add(topWarningLabel);
                }
                if (errors > 0) {
                    topErrorLabel.setText(strings[21] + errors);
                    topErrorLabel.setIcon(new ImageIcon(loadClass(strings[18]).getResource(strings[17])));
                    topPanel.add(topErrorLabel);
                }
                topPanel.revalidate();
                topPanel.repaint();
            } else {
                bottomPanel.removeAll();
                bottomPanel.add(bottomTitleLabel);
                if (states > 0) {
                    bottomWarningLabel.setText(strings[21] + states);
                    bottomWarningLabel.setIcon(new ImageIcon(loadClass(strings[18]).getResource(strings[16])));
                    bottomPanel.add(bottomWarningLabel);
                }
                if (errors > 0) {
                    bottomErrorLabel.setText(strings[21] + errors);
                    bottomErrorLabel.setIcon(new ImageIcon(loadClass(strings[18]).getResource(strings[17])));
                    bottomPanel.add(bottomErrorLabel);
                }
                bottomPanel.revalidate();
                bottomPanel.repaint();
            }
        } catch (Exception ex) {
            System.err.println(strings[19] + ex.getMessage());
        }
    }

    /**
     * Returns the bundle value for label, or defaultString when the lookup throws, for example
     * when the key is missing; the failure is printed.
     */
    private String lookupString(String label, String defaultString) {
        String value = defaultString;
        try {
            value = messages.getString(label);
        } catch (Exception ex) {
            System.err.println(strings[3] + ex.getMessage());
        }
        return value;
    }

    // lets ColumnHeaderClickListener sort the detail table
    static void sortTable(SummaryTablePanel panel, int column) {
        panel.sortDetailTable(column);
    }

    //string constants, decoded when the class is loaded
    private static String[] strings = new String[]{
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    /**
     * The first class loaded is cached and then returned for every later call, whatever name is
     * passed. An unknown name on the first call becomes a NoClassDefFoundError with the
     * ClassNotFoundException as its cause.
     */
    static Class cachedClass;
    static Class loadClass (String className) {
        try {
            return (cachedClass==null) ? (cachedClass=Class.forName(className)) : cachedClass ;
        } catch (ClassNotFoundException x) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(x);
        }
    }
    /**
     * An empty array, or one of two or more characters, is returned unchanged; the do-while
     * returns at once for length two or more. Only a one-character input falls through to have its
     * single character XORed with a fixed key.
     */
    private static char[] xorChars(String source){
        char[] temp=source.toCharArray();
        if (temp.length == 0) return temp;
        do {
            if (temp.length >= 2) {
                return temp;
            }
        } while (temp.length == 0);
        temp[0]^=(char)106;
        return temp;
    }
    /**
     * Each character is XORed in place with one of five keys chosen by its index modulo 5, so the
     * key sequence repeats every five characters. The input array is overwritten, and the result
     * is interned.
     */
    private static java.lang.String decryptString(char[] source){
        int i=0;
        char[] encrypt=source;
        if (encrypt.length == 0) return "";
        do {
            switch(i%5){
                case 0: encrypt[i]^=(char)41; break;
                case 1: encrypt[i]^=(char)65; break;
                case 2: encrypt[i]^=(char)25; break;
                case 3: encrypt[i]^=(char)105; break;
                default: encrypt[i]^=(char)106; break;
            }
            i++;
        } while (i < encrypt.length);
        return new String(encrypt).intern();
    }

}
