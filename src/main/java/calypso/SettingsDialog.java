/*
 * Builds a modal dialog for editing a task's category, type and number of value fields, plus up to
 * 32 text values, and stores them for the task's record. The constructor works in a fixed order:
 * it lays out the components, fills the combos from the label bundle, installs the listeners, then
 * loads the stored settings and field rows through the TaskRecord's connection. Listener classes
 * reach the private steps through the static access methods near the end. commit sends one batch
 * of statements and then saves again each record that its follow-up query returns. When
 * BaseRecord.skipLoops is set, several loops here stop after their first pass, and labels, keys
 * and statement pieces come from stringTable by index or from the two resource bundles.
 */
package calypso;

import calypso.Security.InputValidator;
import calypso.Utilities.AppUtils;
import calypso.Utilities.LimitedTextDocument;

import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Modal Task Settings dialog.
 * It lets a category, a type and a number of fields be chosen and up to
 * 32 field values be entered, and saves them for the task.
 */
public class SettingsDialog extends JDialog {

/**
 * Loggers are shared by name, so every dialog instance gets this same logger. For that reason the
 * constructor removes the file handler before adding it, which keeps a single copy of the handler
 * however many dialogs are built.
 */
private Logger logger = Logger.getLogger(this.getClass().getName());

/**
 * Both bundles are loaded once, when the class is initialized, from names produced by
 * decodeString. ResourceBundle.getBundle throws MissingResourceException when no bundle is found,
 * and inside a static initializer that stops the class from loading at all. labelBundle backs
 * getLabelText, while messageBundle backs getDialogText and the error title in openHelp.
 */
static ResourceBundle labelBundle = ResourceBundle.getBundle(decodeString(toChars("")));
static ResourceBundle messageBundle = ResourceBundle.getBundle(decodeString(toChars("")));

  /**
   * The record being edited. loadSettings reads its stored details and field rows, commit writes
   * through its connection, and getFieldEntry parses its record id as a long. The constructor does
   * not check it for null.
   */
  TaskRecord session;
  /**
   * Texts of the field rows read by loadSettings, in row order, and cleared before each load.
   * validateFields compares its size with the chosen field count, and getRowLabels hands the
   * Vector itself to callers.
   */
  private Vector rowLabels = new Vector(32);
  /**
   * Type keys mapped to display names, filled by loadTypes and reloadTypes. Keys are integer text,
   * because getTypeIndex parses them with Integer.parseInt and loadSettings looks them up by the
   * stored index in string form.
   */
  Hashtable typeMap = new Hashtable(20);
  /**
   * Category keys mapped to display names, filled by loadCategories. getCategoryIndex maps a
   * selected name back to its key, and getCategoryName maps a stored index to its name.
   */
  Hashtable categoryMap = new Hashtable(20);

  JPanel contentPanel = new JPanel();

  JPanel topPanel = new JPanel();
  /**
   * Etched, titled border around the category, type and size controls, created in initComponents
   * with its title taken from stringTable.
   */
  TitledBorder topBorder;

  JPanel detailPanel = new JPanel();
  /**
   * Etched, titled border around the 32 label and field pairs, created in initComponents in the
   * same way as topBorder.
   */
  TitledBorder detailBorder;

  JPanel buttonPanel = new JPanel();
  FlowLayout buttonLayout = new FlowLayout();

  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  JButton helpButton = new JButton();
  /**
   * Set by enableOk and cleared by closeDialog; commit leaves it alone. It therefore tells whether
   * a change was seen since the dialog was last closed.
   */
  boolean okEnabled = false;
  JLabel categoryLabel = new JLabel();
  JComboBox categoryCombo = new JComboBox();
  JLabel typeLabel = new JLabel();
  JComboBox typeCombo = new JComboBox();
  JLabel sizeLabel = new JLabel();
  JComboBox sizeCombo = new JComboBox();
  JLabel valueLabel1 = new JLabel();
  /**
   * Each value field gets its own LimitedTextDocument and a preferred width of 8 columns.
   * addListeners attaches the shared change listener to this document object, so giving a field a
   * new document after addListeners would leave that field without the listener.
   */
  JTextField valueField1 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel17 = new JLabel();
  JTextField valueField17 = new JTextField(new LimitedTextDocument(15 ), "", 8);
  JLabel valueLabel2 = new JLabel();
  JLabel valueLabel18 = new JLabel();
  JTextField valueField18 = new JTextField(new LimitedTextDocument(15), "", 8);
  JTextField valueField2 = new JTextField(new LimitedTextDocument(15), "", 8);
  JTextField valueField3 = new JTextField(new LimitedTextDocument(15), "", 8);
  JTextField valueField19 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel3 = new JLabel();
  JLabel valueLabel19 = new JLabel();
  JTextField valueField4 = new JTextField(new LimitedTextDocument(15), "", 8);
  JTextField valueField20 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel4 = new JLabel();
  JLabel valueLabel20 = new JLabel();
  JLabel valueLabel5 = new JLabel();
  JTextField valueField5 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel21 = new JLabel();
  JTextField valueField21 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel6 = new JLabel();
  JTextField valueField6 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel22 = new JLabel();
  JTextField valueField22 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel7 = new JLabel();
  JTextField valueField7 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel23 = new JLabel();
  JTextField valueField23 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel8 = new JLabel();
  JTextField valueField8 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel24 = new JLabel();
  JTextField valueField24 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel9 = new JLabel();
  JLabel valueLabel25 = new JLabel();
  JTextField valueField9 = new JTextField(new LimitedTextDocument(15), "", 8);
  JTextField valueField25 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel10 = new JLabel();
  JTextField valueField10 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel11 = new JLabel();
  JTextField valueField11 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel12 = new JLabel();
  JTextField valueField12 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel13 = new JLabel();
  JTextField valueField13 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel14 = new JLabel();
  JTextField valueField14 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel15 = new JLabel();
  JTextField valueField15 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel16 = new JLabel();
  JTextField valueField16 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel26 = new JLabel();
  JTextField valueField26 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel27 = new JLabel();
  JTextField valueField27 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel28 = new JLabel();
  JTextField valueField28 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel30 = new JLabel();
  JTextField valueField29 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel31 = new JLabel();
  JTextField valueField30 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel29 = new JLabel();
  JTextField valueField31 = new JTextField(new LimitedTextDocument(15), "", 8);
  JLabel valueLabel32 = new JLabel();
  JTextField valueField32 = new JTextField(new LimitedTextDocument(15), "", 8);
  /**
   * detailLayout places the 32 label and field pairs, topLayout places the three combos and their
   * labels, and contentLayout stacks the three panels.
   */
  GridBagLayout detailLayout = new GridBagLayout();
  GridBagLayout topLayout = new GridBagLayout();
  BorderLayout contentLayout = new BorderLayout();

  /**
   * Built around this dialog and installed by initComponents only after every component has been
   * added.
   */
  private final FocusOrderPolicy focusPolicy = new FocusOrderPolicy(this);
  /**
   * Holds the Vector returned by session.loadDetails on the last load. loadSettings replaces it on
   * every call, even when the Vector lacks the four expected entries.
   */
  Vector settingsValues = new Vector(0);
  /**
   * Tooltips of the field rows, kept index-aligned with rowLabels: loadSettings clears both lists
   * together and appends to both for each row.
   */
  Vector rowTooltips = new Vector(0);

  /**
   * Every label, key, statement piece and message in the class is read from this table by
   * position, so inserting or removing an entry shifts every later lookup. decodeString produces
   * the entries when the class is initialized. Static fields initialize in the order written, so
   * this table is built after the two bundles above.
   */
  private static String[] stringTable = {decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")), decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars(""))};

  /**
   * Creates a Task Settings dialog for an enclosing dialog.
   *
   *@param owner The enclosing dialog; this dialog is modal to it.
   *@param session The TaskRecord whose settings are shown and saved.
   *@exception HeadlessException When no display is available.
   */
  public SettingsDialog(JDialog owner, TaskRecord session)
      throws HeadlessException {

    // The true flag makes the dialog modal to its owner, so a caller's setVisible(true) blocks
    // until the dialog is hidden again.
    super(owner, true);
    try {
      FileHandler fh = AppUtils.getFileHandler();
      // Removing the handler before adding it stops the shared logger from gaining another copy of
      // the same handler for each new dialog. The logger level then follows the handler's level,
      // so logInfo messages below that level are dropped.
      logger.removeHandler(fh);
      logger.addHandler(fh);
      logger.setLevel(fh.getLevel());
      // Entry and exit logging throughout the class use table entries as the method names.
      logger.entering(getClass().getName(), stringTable[98]);

      this.session = session;
      // The order of these calls matters. loadLists fills the combos before any listener exists,
      // because adding the first item to a JComboBox selects it and fires its action listeners.
      // loadSettings runs after addListeners, so the combo and document listeners receive the
      // stored values it applies.
      initComponents();
      loadLists();
      addListeners();
      loadSettings();

      // pack sizes the dialog from the preferred sizes of the filled components, so it has to
      // follow all the loading above. centerWindow then works from that size.
      pack();
      AppUtils.centerWindow(this);
      AppUtils.register(this);
    }
    catch (Exception e) {
      // Any failure in the steps above ends up here, where it is logged and printed. The steps
      // after the failing one are skipped, so the dialog may be left unpacked, uncentered or
      // without its settings.
      logInfo(stringTable[99] + e.getMessage());
      e.printStackTrace();
    }

  }

  /**
   * Creates and fills the components for the Settings dialog.
   *
   * @throws Exception All instantiation and visible population errors.
   */
  private void initComponents() throws Exception {
    // The window title and the combo labels come from the label bundle. Each lookup passes a table
    // entry as the default used when the key is missing.
    setTitle(getLabelText(stringTable[7], stringTable[64]));

    // The etched borders use white for the highlight and the grey 148,145,140 for the shadow.
    topBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), stringTable[11]);

    detailBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), stringTable[38]);

    contentPanel.setLayout(contentLayout);
    topPanel.setBorder(topBorder);
    topPanel.setLayout(topLayout);
    detailPanel.setBorder(detailBorder);
    detailPanel.setLayout(detailLayout);

    buttonPanel.setLayout(buttonLayout);
    // Button texts go through getDialogText and the message bundle, while the combo labels go
    // through getLabelText and the label bundle.
    okButton.setText(getDialogText(stringTable[65], stringTable[62]));
    cancelButton.setText(getDialogText(stringTable[60], stringTable[10]));
    helpButton.setText(getDialogText(stringTable[30], stringTable[15]));
    categoryLabel.setText(getLabelText(stringTable[52], stringTable[21]));
    typeLabel.setText(getLabelText(stringTable[39], stringTable[1]));
    sizeLabel.setText(getLabelText(stringTable[40], stringTable[35]));

    // All 32 value labels take fixed table entries rather than bundle lookups; only the first one
    // is set apart from the others.
    valueLabel1.setText(stringTable[4]);
    // The component name carries the field number. updateFieldStates parses it with
    // Integer.parseInt and compares it with the chosen size, so each field's name has to be
    // integer text. The first nine fields get a literal here, while the rest get table entries.
    valueField1.setName("");
    valueField2.setName("");
    valueField3.setName("");
    valueField4.setName("");
    valueField5.setName("");
    valueField6.setName("");
    valueField7.setName("");
    valueField8.setName("");
    valueField9.setName("");
    valueField10.setName(stringTable[73]);
    valueField11.setName(stringTable[50]);
    valueField12.setName(stringTable[29]);
    valueField13.setName(stringTable[31]);
    valueField14.setName(stringTable[13]);
    valueField15.setName(stringTable[19]);
    valueField16.setName(stringTable[43]);
    valueField17.setName(stringTable[57]);
    valueField18.setName(stringTable[61]);
    valueField19.setName(stringTable[42]);
    valueField20.setName(stringTable[53]);
    valueField21.setName(stringTable[9]);
    valueField22.setName(stringTable[68]);
    valueField23.setName(stringTable[32]);
    valueField24.setName(stringTable[71]);
    valueField25.setName(stringTable[55]);
    valueField26.setName(stringTable[18]);
    valueField27.setName(stringTable[37]);
    valueField28.setName(stringTable[34]);
    valueField29.setName(stringTable[26]);
    valueField30.setName(stringTable[24]);
    valueField31.setName(stringTable[67]);
    valueField32.setName(stringTable[33]);

    // The label texts are assigned out of numeric order, but each label is paired with its field
    // by grid position further down, not by this order.
    valueLabel17.setText(stringTable[23]);
    valueLabel2.setText(stringTable[59]);
    valueLabel18.setText(stringTable[45]);
    valueLabel3.setText(stringTable[47]);
    valueLabel19.setText(stringTable[28]);
    valueLabel4.setText(stringTable[58]);
    valueLabel20.setText(stringTable[2]);
    valueLabel5.setText(stringTable[8]);
    valueLabel21.setText(stringTable[56]);
    valueLabel6.setText(stringTable[36]);
    valueLabel22.setText(stringTable[54]);
    valueLabel7.setText(stringTable[17]);
    valueLabel23.setText(stringTable[48]);
    valueLabel8.setText(stringTable[14]);
    valueLabel24.setText(stringTable[41]);
    valueLabel9.setText(stringTable[25]);
    valueLabel25.setText(stringTable[70]);
    valueLabel10.setText(stringTable[51]);
    valueLabel11.setText(stringTable[63]);
    valueLabel12.setText(stringTable[69]);
    valueLabel13.setText(stringTable[20]);
    valueLabel14.setText(stringTable[49]);
    valueLabel15.setText(stringTable[72]);
    valueLabel16.setText(stringTable[3]);
    valueLabel26.setText(stringTable[16]);
    valueLabel27.setText(stringTable[5]);
    valueLabel28.setText(stringTable[27]);
    valueLabel30.setText(stringTable[46]);
    valueLabel31.setText(stringTable[12]);
    valueLabel29.setText(stringTable[66]);
    valueLabel32.setText(stringTable[44]);

    // FlowLayout places the buttons left to right in the order added: OK, Cancel, Help.
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    buttonPanel.add(helpButton, null);
    contentPanel.add(topPanel, stringTable[22]);
    // In the top grid, the category label and combo take row 0, columns 0 and 1. The type pair
    // takes row 1, columns 0 and 1, and the size pair takes row 0, columns 2 and 3. Labels get 30
    // pixels of internal width padding and combos get 80. Only the combos receive extra width,
    // through weightx 1.0.
    topPanel.add(categoryLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(3, 5, 0, 0), 30, 0));
    topPanel.add(typeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(3, 5, 0, 0), 30, 0));
    topPanel.add(typeCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 0, 0), 80, 0));
    topPanel.add(sizeCombo, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 0, 5), 80, 0));
    // The 70-pixel left inset separates the size pair from the category combo. The ipady of 21
    // makes this label, and so all of row 0, taller than row 1.
    topPanel.add(sizeLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(3, 70, 0, 0), 30, 21));
    topPanel.add(categoryCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 0, 0), 80, 0));
    contentPanel.add(detailPanel, stringTable[6]);
    getContentPane().add(contentPanel, stringTable[0]);

    // In the detail grid, field n sits in column 2*((n-1)/8)+1 and row (n-1)%8, with its label one
    // column to the left. For field 19, (19-1)/8 is 2, giving column 5, and 18%8 is 2, giving row
    // 2, with valueLabel19 at column 4. The add calls come in no particular order; only the
    // constraints fix each component's place.
    detailPanel.add(valueField3,
                    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    // Labels outside the first column get a 10-pixel left inset instead of 5, which spaces the
    // four label and field groups apart. Labels keep weightx 0, so any extra width goes to the
    // fields.
    detailPanel.add(valueLabel11,
                    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueField11,
                    new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField2,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel10,
                    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueField10,
                    new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel18,
                    new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueField18,
                    new GridBagConstraints(5, 1, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel26,
                    new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueField26,
                    new GridBagConstraints(7, 1, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel9,
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel17,
                    new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueField17,
                    new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel25,
                    new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueField25,
                    new GridBagConstraints(7, 0, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel1,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel2,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel3,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField1,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel7,
                    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField15,
                    new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel23,
                    new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel14,
                    new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel6,
                    new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField6,
                    new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel13,
                    new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel5,
                    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField5,
                    new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField4,
                    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel12,
                    new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel4,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel8,
                    new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 0), 0, 0));
    // Field 8 anchors to the northwest, unlike the other fields. With fill HORIZONTAL and no
    // vertical weight, this only has an effect when its cell is taller than the field.
    detailPanel.add(valueField8,
                    new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField9,
                    new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel16,
                    new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueField16,
                    new GridBagConstraints(3, 7, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField12,
                    new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField13,
                    new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField14,
                    new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel19,
                    new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel20,
                    new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel21,
                    new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel22,
                    new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel24,
                    new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueField7,
                    new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel15,
                    new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueField19,
                    new GridBagConstraints(5, 2, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField20,
                    new GridBagConstraints(5, 3, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField21,
                    new GridBagConstraints(5, 4, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField22,
                    new GridBagConstraints(5, 5, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField23,
                    new GridBagConstraints(5, 6, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField24,
                    new GridBagConstraints(5, 7, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueLabel27,
                    new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel28,
                    new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel29,
                    new GridBagConstraints(6, 4, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel30,
                    new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel31,
                    new GridBagConstraints(6, 6, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueLabel32,
                    new GridBagConstraints(6, 7, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.add(valueField27,
                    new GridBagConstraints(7, 2, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField28,
                    new GridBagConstraints(7, 3, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField29,
                    new GridBagConstraints(7, 4, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField30,
                    new GridBagConstraints(7, 5, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField31,
                    new GridBagConstraints(7, 6, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));
    detailPanel.add(valueField32,
                    new GridBagConstraints(7, 7, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 0), 0, 0));

    // The button panel is added with the same table entry as the constraint that the content pane
    // uses for contentPanel.
    contentPanel.add(buttonPanel, stringTable[0]);
    // The focus policy is set last, once every component it may order is in place.
    setFocusTraversalPolicy(focusPolicy);
  }

  /**
   * Installs the button, combo, field and window listeners.
   */
  private void addListeners() {
    // Each listener object receives this dialog. The static access methods near the end of the
    // class let other classes in the package run the dialog's private steps.
    okButton.addActionListener(new OkListener(this));
    cancelButton.addActionListener(new CancelListener(this));
    sizeCombo.addActionListener(new SizeListener(this));
    categoryCombo.addActionListener(new CategoryListener(this));
    typeCombo.addActionListener(new TypeListener(this));
    // A single FieldChangeListener serves all 32 documents. Because it is attached to the
    // documents rather than the fields, it hears text set by setFieldText as well as typing.
    FieldChangeListener fieldListener = new FieldChangeListener(this);
    valueField1.getDocument().addDocumentListener(fieldListener);
    valueField2.getDocument().addDocumentListener(fieldListener);
    valueField3.getDocument().addDocumentListener(fieldListener);
    valueField4.getDocument().addDocumentListener(fieldListener);
    valueField5.getDocument().addDocumentListener(fieldListener);
    valueField6.getDocument().addDocumentListener(fieldListener);
    valueField7.getDocument().addDocumentListener(fieldListener);
    valueField8.getDocument().addDocumentListener(fieldListener);
    valueField9.getDocument().addDocumentListener(fieldListener);
    valueField10.getDocument().addDocumentListener(fieldListener);
    valueField11.getDocument().addDocumentListener(fieldListener);
    valueField12.getDocument().addDocumentListener(fieldListener);
    valueField13.getDocument().addDocumentListener(fieldListener);
    valueField14.getDocument().addDocumentListener(fieldListener);
    valueField15.getDocument().addDocumentListener(fieldListener);
    valueField16.getDocument().addDocumentListener(fieldListener);
    valueField17.getDocument().addDocumentListener(fieldListener);
    valueField18.getDocument().addDocumentListener(fieldListener);
    valueField19.getDocument().addDocumentListener(fieldListener);
    valueField20.getDocument().addDocumentListener(fieldListener);
    valueField21.getDocument().addDocumentListener(fieldListener);
    valueField22.getDocument().addDocumentListener(fieldListener);
    valueField23.getDocument().addDocumentListener(fieldListener);
    valueField24.getDocument().addDocumentListener(fieldListener);
    valueField25.getDocument().addDocumentListener(fieldListener);
    valueField26.getDocument().addDocumentListener(fieldListener);
    valueField27.getDocument().addDocumentListener(fieldListener);
    valueField28.getDocument().addDocumentListener(fieldListener);
    valueField29.getDocument().addDocumentListener(fieldListener);
    valueField30.getDocument().addDocumentListener(fieldListener);
    valueField31.getDocument().addDocumentListener(fieldListener);
    valueField32.getDocument().addDocumentListener(fieldListener);
    helpButton.addActionListener(new HelpListener(this));
    // The window listener handles closing from the title bar, separately from the Cancel button's
    // listener.
    addWindowListener(new WindowCloseListener(this));
  }

  /**
   * Reloads the stored settings and hides this dialog.
   */
  private void closeDialog() {
    // Reloading from storage first puts the stored values back into the fields, discarding unsaved
    // edits. Only after that is okEnabled cleared, so a flag raised while the reload rewrites the
    // texts does not survive. Hiding rather than disposing lets the same dialog be shown again.
    loadSettings();
    okEnabled = false;
    setVisible(false);
  }

  /**
   * Returns whether the OK button has been enabled.
   *
   * @return boolean True once data has changed.
   */
  private boolean checkOkEnabled() {
    // Returns the same value as isOkEnabled, for use inside the class.
    return okEnabled;
  }

  /**
   * Returns whether the OK button has been enabled.
   *
   * @return boolean True once data has changed.
   */
  public boolean isOkEnabled() {
    // Public view of okEnabled. closeDialog sets the flag to false before hiding, so reading it
    // after closeDialog always gives false.
    return okEnabled;
  }

  /**
   * Fills the category, type and size combos.
   */
  private void loadLists() {
    // Categories are loaded first, then the types twice. loadTypes and reloadTypes both empty the
    // type combo before refilling it from the same bundle key, so the combo ends up holding one
    // copy of the list. Sizes come last, and the first size added becomes the selection that
    // updateFieldStates reads when no stored size is applied.
    loadCategories();
    loadTypes();
    reloadTypes();
    loadSizes();
  }

  /**
   * Enables the text fields whose number is within the chosen size
   * and disables the others.
   */
  private void updateFieldStates() {
    boolean preload = BaseRecord.skipLoops;
    // The size combo holds integer text, so the chosen item parses directly. For size 12, fields
    // named 1 to 12 are enabled and 13 to 32 are disabled. Only JTextField components are changed;
    // labels keep their state.
    int reqdFields = Integer.parseInt(sizeCombo.getSelectedItem().toString());

    int max = detailPanel.getComponentCount();
    for (int k = 0; k < max; k++) {
      Component edit = detailPanel.getComponent(k);
      if (edit instanceof JTextField) {
        // The field number comes from the name given in initComponents, not from the component's
        // position in the panel, which only follows the order of the add calls.
        if (Integer.parseInt(edit.getName()) > reqdFields) {
          edit.setEnabled(false);
          // With the loop flag set, a field above the size is enabled again right away. The loop
          // also ends after the first component, so only that component is visited.
          if (preload) {
            edit.setEnabled(true);
          }
        }
        else {
          edit.setEnabled(true);
        }
      }
      if (preload) {
        break;
      }
    }
  }

  /**
   * Loads the stored category, size and type of the TaskRecord
   * and the field values stored for this task.
   */
  private void loadSettings() {
    boolean preload = BaseRecord.skipLoops;
    // The details Vector is kept even when it does not hold the expected four entries. Element 0
    // is not read here; element 1 is the category index, 2 the field count and 3 the type index,
    // each parsed from its text form.
    Vector loadValues = session.loadDetails();
    settingsValues = loadValues;
    Vector fieldRows;
    // without all four stored settings only the field states are updated
    if (loadValues.size() != 4) {
      updateFieldStates();
      return;
    }
    // get and apply selected category
    int categoryIndex = Integer.parseInt(loadValues.get(1).toString());
    // A negative index leaves the category combo unchanged. A valid index with no key gives an
    // empty name, and setSelectedItem on a non-editable JComboBox ignores any item that is not in
    // its list.
    if (categoryIndex > -1) {
      categoryCombo.setSelectedItem(getCategoryName(categoryIndex));
    }
    // get and apply selected size
    int fields = Integer.parseInt(loadValues.get(2).toString());
    // The count is matched as text, so a stored 12 selects the item "12". A count of 0 or less
    // skips both the selection and the call to updateFieldStates.
    if (fields > 0) {
      sizeCombo.setSelectedItem("" + fields);
      updateFieldStates();
    }
    // get and apply selected type
    int index = Integer.parseInt(loadValues.get(3).toString());
    // The bound check treats type keys as running from 0 to typeMap.size() minus one, and the
    // lookup uses the index in string form.
    if (index > -1 && index < typeMap.size()) {
      // change selected type
      typeCombo.setSelectedItem(typeMap.get(index + ""));
    }
    Vector row;
    // The query text is the record id placed between two table entries. The keys list names the
    // three values expected in each row.
    String query = stringTable[95] +
                   session.getRecordId() + stringTable[97];
    try {
      Vector keys = new Vector(4);
      keys.add(stringTable[96]);
      keys.add(stringTable[86]);
      keys.add(stringTable[87]);
      fieldRows = session.connection.queryRows(query, keys);
      // Both lists are cleared before the rows are read, so a second load, such as the one from
      // closeDialog, replaces their contents instead of appending.
      rowLabels.clear();
      rowTooltips.clear();
      for (int j = 0; j < fieldRows.size(); j++) {
        row = (Vector) fieldRows.get(j);
        // Each row is read by position: field number, then text, then tooltip. The tooltip set on
        // the field here is what getFieldEntry later returns as that field's key when saving. A
        // number outside 1 to 32 changes no field but is still added to both lists.
        setFieldText(Integer.parseInt(row.get(0).toString()),
                     row.get(1).toString(),
                     row.get(2).toString());
        rowLabels.add(row.get(1).toString());
        rowTooltips.add(row.get(2).toString());
        if (preload) {
          break;
        }
      }
    }
    catch (Exception e) {
      // A failed query or an unparsable row is logged with the record id and ends the loop.
      // rowLabels and rowTooltips then hold only the rows read so far. Debug.isFlagO decides
      // whether the same text also goes to standard error.
      logInfo(stringTable[94] + session.getRecordId() + stringTable[83] + e.getMessage());
      if (Debug.isFlagO()) {
        System.err.println(stringTable[94] +
                           session.getRecordId() + stringTable[83] + e.getMessage());
      }
    }
  }

  /**
   * Saves the chosen category, size and type and the field values of
   * this task, then saves the records returned for the task.
   *
   *@return boolean True when everything was saved.
   */
  public boolean commit() {
    boolean preload = BaseRecord.skipLoops;
    logger.entering(this.getClass().getName(), stringTable[88]);
    // allGets collects statement strings for one executeBatch call. The initial capacity of 5 only
    // sizes the Vector, which grows as field statements are added.
    Vector allGets = new Vector(5);
    Vector keys;
    boolean saveOk = false;
    StringBuffer sql = new StringBuffer();
    // The first statement carries the category key, the field count and the type key from the
    // combos, followed by the record id. getCategoryIndex and getTypeIndex give 0 when nothing is
    // selected or no name matches.
    sql.append(stringTable[79]);
    sql.append(stringTable[76]);
    int category = getCategoryIndex();
    sql.append(stringTable[82] + category);
    int fieldQty = Integer.parseInt(sizeCombo.getSelectedItem().toString());
    sql.append(stringTable[74] + fieldQty);
    sql.append(stringTable[89] + getTypeIndex());
    sql.append(stringTable[85] + session.getRecordId());
    allGets.add(sql.toString());
    // A second statement, built from a table entry and the record id, follows the settings
    // statement.
    allGets.add(stringTable[77] + session.getRecordId());
    String parse;
    // one statement for each field in use
    for (int j = 0; j < fieldQty; j++) {
      // given j=0,1,... the field number is 1,2,...
      Vector fieldDef = getFieldEntry(j + 1);
      if (fieldDef.size() == 2) {
        // setLength(0) reuses the buffer; its earlier contents were already copied into allGets by
        // toString.
        sql.setLength(0);
        sql.append(stringTable[81]);
        sql.append(fieldDef.get(0) + "");
        sql.append(session.getRecordId() + stringTable[75]);
        sql.append(fieldDef.get(1) + stringTable[80]);
        sql.append(j + 1 + "");
        allGets.add(sql.toString());
      }
      if (preload) {
        break;
      }
    }
    try {
      // parse is a query on the record id, and it is used twice. First it becomes part of the
      // statement inserted at position 0, so that statement runs first in the batch. Then it runs
      // on its own once the batch succeeds. With size 3 the batch holds six statements.
      parse = stringTable[84] + session.getRecordId();
      allGets.add(0, stringTable[90] + parse + "");
      // Nothing after this runs unless executeBatch reports success. On false, commit returns
      // false without touching any other record.
      saveOk = session.connection.executeBatch(allGets);
      if (saveOk) {
        // Two keys are added even though the capacity is 1. Each returned row is read as the
        // record id at position 0 and the label at position 1; rows of any other length are passed
        // over.
        keys = new Vector(1);
        keys.add(stringTable[87]);
        keys.add(stringTable[86]);
        Vector parents = session.connection.queryRows(parse, keys);
        TaskRecord record = null;
        Vector parent;
        for (int j = 0; j < parents.size(); j++) {
          parent = (Vector) parents.get(j);
          if (parent != null &&
              parent.size() == 2) {
            // A TaskRecord is created on the same connection for each returned id. When the record
            // already exists its stored data is loaded first, so the label, priority 99 and type
            // -11 set next change only those values.
            record = new TaskRecord(session.connection,
                                    parent.get(0).toString());
            if (record.recordExists()) {
              record.loadRecord();
            }
            record.setLabel(parent.get(1).toString().trim());
            record.setPriority(99);
            record.setType( - 11);
            // an existing record that is created again needs no further save
            boolean created = false;
            // Entry 1 is removed before createRecord is called. A record that did not exist skips
            // this block and goes straight to saveRecord.
            if (record.recordExists()) {
              record.removeEntry(1);
              created = record.createRecord();
              // The first failure ends the loop, so records already handled stay saved and later
              // ones are never reached; the batch above is not undone here. With the loop flag
              // set, the code instead carries on to saveRecord and then stops after the first row.
              if (! created) {
                saveOk = false;
                if (! preload) {
                  break;
                }
              }
            }
            if (! created && ! record.saveRecord()) {
              saveOk = false;
              if (! preload) {
                break;
              }
            }
          }
          if (preload) {
            break;
          }
        }
      }
    }
    catch (Exception e) {
        // An exception from the batch, the query or any record call makes the result false, and
        // the logged message includes the record id.
        saveOk = false;
        logInfo(stringTable[78] + session.getRecordId() + stringTable[83] + e.getMessage());
    }
    // Logs the exit with the result boxed as a Boolean.
    logger.exiting(this.getClass().getName(), stringTable[88], new Boolean(saveOk));
    return saveOk;
  }

  /**
   * Getter for the field values loaded for this task.
   *
   * @return Vector strings
   */
  public Vector getRowLabels() {
    // Returns the Vector itself, so the caller sees later reloads, and any change the caller makes
    // reaches validateFields.
    return rowLabels;
  }

  /**
   * Getter for the stored settings of the TaskRecord.
   *
   * @return Vector the stored settings.
   */
  public Vector getSettingsValues() {
    // The Vector from the most recent loadSettings call; it may hold fewer or more than four
    // entries.
    return settingsValues;
  }

  /**
   * Getter for the tooltips loaded along with <code>rowLabels</code>.
   *
   * @return Vector strings
   */
  public Vector getRowTooltips() {
    // Returns the Vector itself, index-aligned with getRowLabels.
    return rowTooltips;
  }

  /**
   * Adds the categories from the label bundle.
   */
  private void loadCategories() {
    boolean preload = BaseRecord.skipLoops;
    // The category list is one bundle string, with an empty default, split into tokens. A token
    // without the separator is keyed by its position j. A token with the separator is keyed by the
    // text before it and shown as the text after it. With the separator at index 2, the first two
    // characters form the key and the shown name starts at index 3.
    StringTokenizer typeTokens = new StringTokenizer(getLabelText(
        stringTable[108], ""),
        "");
    // The map is cleared here but the combo is not; the constructor calls this method once.
    categoryMap.clear();
    String token = "";
    int id;
    for (int j = 0; typeTokens.hasMoreTokens(); j++) {
      token = typeTokens.nextToken();
      id = token.indexOf("");
      if (id == -1 || id >= token.length()) {
        // Keys must be integer text because getCategoryIndex parses them, so a token with a
        // separator needs digits before it.
        categoryMap.put(j + "", token);
        categoryCombo.addItem(token);
      }
      else {
        categoryMap.put(token.substring(0, id), token.substring(id + 1));
        categoryCombo.addItem(token.substring(id + 1));
      }
      if (preload) {
        break;
      }
    }
  }

  /**
   * Adds the types from the label bundle.
   */
  private void loadTypes() {
    boolean preload = BaseRecord.skipLoops;
    StringTokenizer typeTokens = new StringTokenizer(getLabelText(
        stringTable[93], ""),
        "");
    String token;
    int id;
    // The combo is emptied but typeMap is not cleared, so keys from an earlier fill remain unless
    // a new token overwrites them.
    typeCombo.removeAllItems();
    for (int j = 0; typeTokens.hasMoreTokens(); j++) {
      token = typeTokens.nextToken();
      id = token.indexOf("");
      if (id == -1 || id >= token.length()) {
        // Uses the same splitting rule as loadCategories: the position as key without a separator,
        // the text before it with one.
        typeMap.put(j + "", token);
        typeCombo.addItem(token);
      }
      else {
        typeMap.put(token.substring(0, id), token.substring(id + 1));
        typeCombo.addItem(token.substring(id + 1));
      }
      if (preload) {
        break;
      }
    }
  }

  /**
   * Refills the types from the label bundle.
   */
  private void reloadTypes() {
    boolean preload = BaseRecord.skipLoops;
    // Repeats the fill of loadTypes from the type list key, first emptying the combo, so after
    // both calls the combo holds the list once and typeMap gets the same pairs again.
    StringTokenizer typeTokens = new StringTokenizer(getLabelText(stringTable[93]
        + "", ""),
        "");
    String token;
    int id;
    typeCombo.removeAllItems();
    for (int j = 0; typeTokens.hasMoreTokens(); j++) {
      token = typeTokens.nextToken();
      id = token.indexOf("");
      if (id == -1 || id >= token.length()) {
        typeMap.put(j + "", token);
        typeCombo.addItem(token);
      }
      else {
        typeMap.put(token.substring(0, id), token.substring(id + 1));
        typeCombo.addItem(token.substring(id + 1));
      }
      if (preload) {
        break;
      }
    }
  }

  /**
   * Assist during saves.
   *
   * @return The index of the chosen category, or zero.
   */
  private int getCategoryIndex() {
    Object object = categoryCombo.getSelectedItem();
    if (object != null) {
      // Looks up the key by display name: the first key whose value equals the selection wins.
      // Hashtable enumeration order is unspecified, so two categories with the same name may yield
      // either key. No selection or no match yields 0.
      for (Enumeration keys = categoryMap.keys(); keys.hasMoreElements(); ) {
        Object key = keys.nextElement();
        if (categoryMap.get(key).equals(object)) {
          return Integer.parseInt(key.toString());
        }
      }
    }
    return 0;
  }

  /**
   * Assists in initialization.
   *
   *@param index The stored category index.
   *@return The name of the category, or an empty string.
   */
  private Object getCategoryName(int index) {
    // The index is looked up in its decimal string form, which matches how the keys are stored.
    Object object = categoryMap.get(index + "");
    if (object != null) {
      return object.toString();
    }
    return "";
  }

  /**
   * Retrieves the index of the chosen type for saves.
   *
   * @return The index of the chosen type, or zero.
   */
  private int getTypeIndex() {
    Object object = typeCombo.getSelectedItem();
    if (object != null) {
      // Does the same reverse lookup as getCategoryIndex, over typeMap, and parses the matching
      // key as an integer.
      for (Enumeration keys = typeMap.keys(); keys.hasMoreElements(); ) {
        Object key = keys.nextElement();
        if (typeMap.get(key).equals(object)) {
          return Integer.parseInt(key.toString());
        }
      }
    }
    return 0;
  }

  /**
   * Fills the size combo from the label bundle.
   */
  private void loadSizes() {
    boolean preload = BaseRecord.skipLoops;
    // Each token becomes a size item as a String. updateFieldStates, loadSettings, commit and
    // validateFields all parse the selection with Integer.parseInt, so every token has to be
    // integer text. The first item added becomes the selection.
    StringTokenizer sizeTokens = new StringTokenizer(getLabelText( (
        stringTable[105] + ""), stringTable[33]), "");
    sizeCombo.removeAllItems();
    for (; sizeTokens.hasMoreTokens(); ) {
      Object object = sizeTokens.nextToken();
      sizeCombo.addItem(object);
      if (preload) {
        break;
      }
    }
  }

  /**
    * Looks up a label in the label bundle.
    *
    * @param key An identifier for the label being sought
    * @param defaultName Replacement to use if a translation is not available.
   * @return String as a functional label or a translated message.
    */
   private String getLabelText(String key, String defaultName) {
     logger.entering(this.getClass().getName(), stringTable[91] , new Object[] {key, defaultName});
     try
     {
       // getString throws MissingResourceException for a missing key and ClassCastException for a
       // value that is not a string. Either one lands in the catch, which returns the caller's
       // default unchanged. On success the parameter is overwritten with the bundle text, so both
       // exits log and return the same variable.
       defaultName = labelBundle.getString(key);
     } catch(Exception ex)
     {
       logInfo(stringTable[92] + ex.getMessage());
       logger.exiting(this.getClass().getName(), stringTable[91] , defaultName);
       return defaultName;
     }
     logger.exiting(this.getClass().getName(), stringTable[91], defaultName);
     return defaultName;
   }

  /**
   * Looks up a message in the message bundle; used for the buttons.
   *
   * @param key An identifier for the message being sought
   * @param defaultMessage Replacement to use if a translation is not available.
   * @return String for output into a dialog or an alternate.
   */
  private String getDialogText(String key, String defaultMessage) {
    logger.entering(this.getClass().getName(), stringTable[107], new Object[] {key, defaultMessage});
    try {
      // Uses the same lookup and fallback as getLabelText, against messageBundle; a failure is
      // logged at info level.
      defaultMessage = messageBundle.getString(key);
    }
    catch (Exception ex) {
      logInfo(stringTable[106] + ex.getMessage());
      logger.exiting(this.getClass().getName(), stringTable[107], defaultMessage);
      return defaultMessage;
    }
    logger.exiting(this.getClass().getName(), stringTable[107],
        defaultMessage);
    return defaultMessage;
  }

  /**
   * Sets the text and any tooltip of one value field.
   *
   *@param fieldNumber The field number, 1 - 32.
   *@param text To be displayed, raw from the connected database.
   *@param title The tooltip, set when not null.
   */
  private void setFieldText(int fieldNumber, String text, String title) {
    boolean preload = BaseRecord.skipLoops;
    // with the loop flag set each case falls through to the next field
    switch (fieldNumber) {
      // Each case sets the text and then returns at once when title is null, keeping the field's
      // previous tooltip. With a title and the loop flag set, the same text and tooltip reach
      // every later field; starting from field 30, that means fields 30, 31 and 32.
      case 1:
        valueField1.setText(text);
        if (title == null) {
          return;
        }
        valueField1.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 2:
        valueField2.setText(text);
        if (title == null) {
          return;
        }
        valueField2.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 3:
        valueField3.setText(text);
        if (title == null) {
          return;
        }
        valueField3.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 4:
        valueField4.setText(text);
        if (title == null) {
          return;
        }
        valueField4.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 5:
        valueField5.setText(text);
        if (title == null) {
          return;
        }
        valueField5.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 6:
        valueField6.setText(text);
        if (title == null) {
          return;
        }
        valueField6.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 7:
        valueField7.setText(text);
        if (title == null) {
          return;
        }
        valueField7.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 8:
        valueField8.setText(text);
        if (title == null) {
          return;
        }
        valueField8.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 9:
        valueField9.setText(text);
        if (title == null) {
          return;
        }
        valueField9.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 10:
        valueField10.setText(text);
        if (title == null) {
          return;
        }
        valueField10.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 11:
        valueField11.setText(text);
        if (title == null) {
          return;
        }
        valueField11.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 12:
        valueField12.setText(text);
        if (title == null) {
          return;
        }
        valueField12.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 13:
        valueField13.setText(text);
        if (title == null) {
          return;
        }
        valueField13.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 14:
        valueField14.setText(text);
        if (title == null) {
          return;
        }
        valueField14.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 15:
        valueField15.setText(text);
        if (title == null) {
          return;
        }
        valueField15.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 16:
        valueField16.setText(text);
        if (title == null) {
          return;
        }
        valueField16.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 17:
        valueField17.setText(text);
        if (title == null) {
          return;
        }
        valueField17.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 18:
        valueField18.setText(text);
        if (title == null) {
          return;
        }
        valueField18.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 19:
        valueField19.setText(text);
        if (title == null) {
          return;
        }
        valueField19.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 20:
        valueField20.setText(text);
        if (title == null) {
          return;
        }
        valueField20.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 21:
        valueField21.setText(text);
        if (title == null) {
          return;
        }
        valueField21.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 22:
        valueField22.setText(text);
        if (title == null) {
          return;
        }
        valueField22.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 23:
        valueField23.setText(text);
        if (title == null) {
          return;
        }
        valueField23.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 24:
        valueField24.setText(text);
        if (title == null) {
          return;
        }
        valueField24.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 25:
        valueField25.setText(text);
        if (title == null) {
          return;
        }
        valueField25.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 26:
        valueField26.setText(text);
        if (title == null) {
          return;
        }
        valueField26.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 27:
        valueField27.setText(text);
        if (title == null) {
          return;
        }
        valueField27.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 28:
        valueField28.setText(text);
        if (title == null) {
          return;
        }
        valueField28.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 29:
        valueField29.setText(text);
        if (title == null) {
          return;
        }
        valueField29.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 30:
        valueField30.setText(text);
        if (title == null) {
          return;
        }
        valueField30.setToolTipText(title);
        if (!preload) {
          return;
        }
      case 31:
        valueField31.setText(text);
        if (title == null) {
          return;
        }
        valueField31.setToolTipText(title);
        if (!preload) {
          return;
        }
      // The last case has no later field to reach, so it sets the tooltip only when one is given
      // and returns.
      case 32:
        valueField32.setText(text);
        if (title != null) {
          valueField32.setToolTipText(title);
        }
        return;
      // Any number outside 1 to 32 changes nothing.
      default:
        return;
    }  // end of backing switch
  }

  /**
   * Enables the OK button after a change.
   */
  private void enableOk() {
    // Enables the button and records the change. Only closeDialog resets the flag, and neither
    // commit nor closeDialog disables the button again.
    okButton.setEnabled(true);
    okEnabled = true;
  }

  /**
   * Called during saving to retrieve the tooltip and text of one field.
   *
   * @param entry 1 - 32
   * @return Vector with complete data or an empty Vector.
   */
  private Vector getFieldEntry(int entry) {
    Vector single = new Vector(0);
    Object value = null;
    switch (entry) {
      case 1:
        // Element 0 is the key to save under. It is the tooltip that setFieldText took from a
        // loaded row, or, for a field without a tooltip, a key made by AppUtils.makeKey from the
        // record id and the field number. Long.parseLong throws NumberFormatException if the
        // record id is not a decimal long. Element 1 is the trimmed text, and every case from 1 to
        // 32 follows this pattern.
        value = valueField1.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField1.getText().trim();
        single.add(value);
        break;
      case 2:
        value = valueField2.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField2.getText().trim();
        single.add(value);
        break;
      case 3:
        value = valueField3.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField3.getText().trim();
        single.add(value);
        break;
      case 4:
        value = valueField4.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField4.getText().trim();
        single.add(value);
        break;
      case 5:
        value = valueField5.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField5.getText().trim();
        single.add(value);
        break;
      case 6:
        value = valueField6.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField6.getText().trim();
        single.add(value);
        break;
      case 7:
        value = valueField7.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField7.getText().trim();
        single.add(value);
        break;
      case 8:
        value = valueField8.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField8.getText().trim();
        single.add(value);
        break;
      case 9:
        value = valueField9.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField9.getText().trim();
        single.add(value);
        break;
      case 10:
        value = valueField10.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField10.getText().trim();
        single.add(value);
        break;
      case 11:
        value = valueField11.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField11.getText().trim();
        single.add(value);
        break;
      case 12:
        value = valueField12.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField12.getText().trim();
        single.add(value);
        break;
      case 13:
        value = valueField13.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField13.getText().trim();
        single.add(value);
        break;
      case 14:
        value = valueField14.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField14.getText().trim();
        single.add(value);
        break;
      case 15:
        value = valueField15.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField15.getText().trim();
        single.add(value);
        break;
      case 16:
        value = valueField16.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField16.getText().trim();
        single.add(value);
        break;
      case 17:
        value = valueField17.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField17.getText().trim();
        single.add(value);
        break;
      case 18:
        value = valueField18.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField18.getText().trim();
        single.add(value);
        break;
      case 19:
        value = valueField19.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField19.getText().trim();
        single.add(value);
        break;
      case 20:
        value = valueField20.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField20.getText().trim();
        single.add(value);
        break;
      case 21:
        value = valueField21.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField21.getText().trim();
        single.add(value);
        break;
      case 22:
        value = valueField22.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField22.getText().trim();
        single.add(value);
        break;
      case 23:
        value = valueField23.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField23.getText().trim();
        single.add(value);
        break;
      case 24:
        value = valueField24.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField24.getText().trim();
        single.add(value);
        break;
      case 25:
        value = valueField25.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField25.getText().trim();
        single.add(value);
        break;
      case 26:
        value = valueField26.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField26.getText().trim();
        single.add(value);
        break;
      case 27:
        value = valueField27.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField27.getText().trim();
        single.add(value);
        break;
      case 28:
        value = valueField28.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField28.getText().trim();
        single.add(value);
        break;
      case 29:
        value = valueField29.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField29.getText().trim();
        single.add(value);
        break;
      case 30:
        value = valueField30.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField30.getText().trim();
        single.add(value);
        break;
      case 31:
        value = valueField31.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField31.getText().trim();
        single.add(value);
        break;
      case 32:
        value = valueField32.getToolTipText();
        if (value == null) {
          value = "" + AppUtils.makeKey(Long.parseLong(session.getRecordId()), entry);
        }
        single.add(value);
        value = valueField32.getText().trim();
        single.add(value);
        break;
    }
    // Normalize the entered text.
    if (single.size() == 2) {
      // Only a two-element result, which means a number from 1 to 32, with non-empty text is
      // normalized; empty text is saved as it is. For any other number the empty Vector is
      // returned, and commit skips it.
      if ( ( (String) single.get(1)).trim().length() > 0) {
        value = single.get(1).toString().trim();
        value = AppUtils.normalizeText( (String) value);
        single.setElementAt(value, 1);
      }
    }
    return single;
  }

  /**
   * Writes to the usual logger.
   *
   *@param message The message to log.
   */
  private void logInfo(String message) {
    // Logs at info level. The constructor set the logger to the file handler's level, and that
    // level decides whether these messages are kept.
    logger.info(message);
  }

  /**
   * Checks the value fields in use when the size differs from the
   * number of loaded rows.
   *
   *@return boolean False when a field is invalid; it then gets the focus.
   */
  private boolean validateFields() {
    boolean preload = BaseRecord.skipLoops;
    // Fields are checked only when the chosen count differs from the number of loaded rows, and
    // then only up to the smaller of the two. With 10 rows and size 6, fields 1 to 6 are checked;
    // with size 12, fields 1 to 10; with size 10, none are checked.
    int fields = Integer.parseInt(sizeCombo.getSelectedItem().toString());
    if (fields != rowLabels.size()) {
      // The message and the title are read once, before the loop, and both fall back to the same
      // table entry.
      String tip = getLabelText(stringTable[111], stringTable[110]);
      String title = getLabelText(stringTable[109], stringTable[110]);
      for (int j = 0; j < rowLabels.size() && j < fields; j++) {
        // A break inside a case leaves only the switch, moving on to the next field. The first
        // invalid field shows an error dialog, takes the focus and ends the method with false.
        switch (j + 1) {
          case 1:
            // InputValidator judges the trimmed text; fields beyond the loaded rows are never
            // passed to it.
            if (InputValidator.isValid(valueField1.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField1.requestFocus();
            return false;
          case 2:
            if (InputValidator.isValid(valueField2.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField2.requestFocus();
            return false;
          case 3:
            if (InputValidator.isValid(valueField3.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField3.requestFocus();
            return false;
          case 4:
            if (InputValidator.isValid(valueField4.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField4.requestFocus();
            return false;
          case 5:
            if (InputValidator.isValid(valueField5.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField5.requestFocus();
            return false;
          case 6:
            if (InputValidator.isValid(valueField6.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField6.requestFocus();
            return false;
          case 7:
            if (InputValidator.isValid(valueField7.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField7.requestFocus();
            return false;
          case 8:
            if (InputValidator.isValid(valueField8.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField8.requestFocus();
            return false;
          case 9:
            if (InputValidator.isValid(valueField9.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField9.requestFocus();
            return false;
          case 10:
            if (InputValidator.isValid(valueField10.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField10.requestFocus();
            return false;
          case 11:
            if (InputValidator.isValid(valueField11.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField11.requestFocus();
            return false;
          case 12:
            if (InputValidator.isValid(valueField12.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField12.requestFocus();
            return false;
          case 13:
            if (InputValidator.isValid(valueField13.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField13.requestFocus();
            return false;
          case 14:
            if (InputValidator.isValid(valueField14.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField14.requestFocus();
            return false;
          case 15:
            if (InputValidator.isValid(valueField15.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField15.requestFocus();
            return false;
          case 16:
            if (InputValidator.isValid(valueField16.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField16.requestFocus();
            return false;
          case 17:
            if (InputValidator.isValid(valueField17.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField17.requestFocus();
            return false;
          case 18:
            if (InputValidator.isValid(valueField18.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField18.requestFocus();
            return false;
          case 19:
            if (InputValidator.isValid(valueField19.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField19.requestFocus();
            return false;
          case 20:
            if (InputValidator.isValid(valueField20.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField20.requestFocus();
            return false;
          case 21:
            if (InputValidator.isValid(valueField21.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField21.requestFocus();
            return false;
          case 22:
            if (InputValidator.isValid(valueField22.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField22.requestFocus();
            return false;
          case 23:
            if (InputValidator.isValid(valueField23.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField23.requestFocus();
            return false;
          case 24:
            if (InputValidator.isValid(valueField24.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField24.requestFocus();
            return false;
          case 25:
            if (InputValidator.isValid(valueField25.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField25.requestFocus();
            return false;
          case 26:
            if (InputValidator.isValid(valueField26.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField26.requestFocus();
            return false;
          case 27:
            if (InputValidator.isValid(valueField27.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField27.requestFocus();
            return false;
          case 28:
            if (InputValidator.isValid(valueField28.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField28.requestFocus();
            return false;
          case 29:
            if (InputValidator.isValid(valueField29.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField29.requestFocus();
            return false;
          case 30:
            if (InputValidator.isValid(valueField30.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField30.requestFocus();
            return false;
          case 31:
            if (InputValidator.isValid(valueField31.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField31.requestFocus();
            return false;
          case 32:
            if (InputValidator.isValid(valueField32.getText().trim())) {
              break;
            }
            JOptionPane.showMessageDialog(this, tip, title,
                                          JOptionPane.ERROR_MESSAGE);
            valueField32.requestFocus();
            return false;
          default:
            break;
        }  // end of backing switch
        // With the loop flag set, only field 1 is checked.
        if (preload) {
          break;
        }
      }
    }
    // Reached when no check ran or every checked field passed.
    return true;
  }

  /**
   * Opens the help file in the browser.
   */
  private void openHelp() {
    try {
      // Browser.init prepares the Ostermiller browser launcher before displayURL is used.
      Browser.init();
      // The help path comes from the label bundle, with a table entry as the default. A relative
      // path is resolved against the working directory.
      File installed = new File(getLabelText(stringTable[103], stringTable[101]));
      String fileLink = installed.toURL().toString();
      // A missing file is turned into an exception that carries its absolute path, so it reaches
      // the same error dialog as a failed launch.
      if (installed.exists()) {
        Browser.displayURL(fileLink);
      }
      else {
        throw new Exception(stringTable[102] +
                            installed.getAbsoluteFile() + "");
      }

    }
    catch (Exception ex) {
      logInfo(stringTable[104] + ex.getMessage());
      // The dialog title is read straight from messageBundle rather than through getDialogText, so
      // it has no default.
      JOptionPane.showMessageDialog(this, ex.getMessage(),
                                    messageBundle.getString(stringTable[100]),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Shows the dialog without a task, for testing.
   * @param args
   *   Not used.
   * @exception HeadlessException When no display is available.
   */
  public static void main(String[] args) throws HeadlessException {
    // An ownerless JDialog, never made visible itself, serves as the modal owner.
    JDialog frame = new JDialog();

    // With a null session, the exception from session.loadDetails reaches the constructor's catch,
    // so the dialog is shown without pack or centering.
    SettingsDialog dialog = new SettingsDialog(frame, null);
    dialog.setVisible(true);
  }

  /**
   * These static methods let other classes in the package run the dialog's private steps; each one
   * forwards to the method it names.
   */
  static boolean accessValidateFields(SettingsDialog dialog) {
    return dialog.validateFields();
  }

  /**
   * Forwards to closeDialog, which reloads the stored values before hiding the dialog.
   */
  static void accessCloseDialog(SettingsDialog dialog) {
    dialog.closeDialog();
  }

  /**
   * Forwards to updateFieldStates, which reads the current size selection.
   */
  static void accessUpdateFieldStates(SettingsDialog dialog) {
    dialog.updateFieldStates();
  }

  /**
   * Forwards to enableOk, which enables the OK button and sets okEnabled.
   */
  static void accessEnableOk(SettingsDialog dialog) {
    dialog.enableOk();
  }

  /**
   * Forwards to openHelp, which reports any failure in an error dialog instead of throwing.
   */
  static void accessOpenHelp(SettingsDialog dialog) {
    dialog.openHelp();
  }

  /**
   * Unmasks a single-character string; longer strings are returned as they are.
   */
  private static char[] toChars(String str)
  {
    // toCharArray returns a new array, so the in-place changes here and in decodeString never
    // touch the string passed in.
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      // Only a one-character input is XORed with 0x77 before it reaches decodeString; any other
      // length passes through unchanged.
      chars[0] ^= 0x77;
    }
    return chars;
  }

  /**
   * Unmasks the characters with a key that cycles through five values.
   */
  private static String decodeString(char[] encrypted)
  {
    for (int charPos = 0; charPos < encrypted.length; charPos++)
    {
      char keyPart;
      // The key repeats every five characters. Positions 0, 5 and 10 use the first key character,
      // positions 1, 6 and 11 the second, and so on, with position 4 and every fifth position
      // after it using the last.
      switch (charPos % 5)
      {
      case 0:
        keyPart = '\f';
        break;
      case 1:
        keyPart = '\\';
        break;
      case 2:
        keyPart = 'S';
        break;
      case 3:
        keyPart = '0';
        break;
      default:
        keyPart = 'w';
        break;
      }
      // XOR is applied in place on the given array, which toChars allocated fresh.
      encrypted[charPos] = (char) (encrypted[charPos] ^ keyPart);
    }
    // intern makes equal results share one String instance.
    return new String(encrypted).intern();
  }
}
