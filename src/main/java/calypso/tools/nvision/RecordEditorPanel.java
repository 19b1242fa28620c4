/*
 * Provides a Swing panel for editing the detail rows of one record at a time, loading them from a
 * ClientInfo data source and writing them back in one transaction. The chosen record in the top
 * combo drives loadRows, which fills a 20-row-minimum table. The key, value, radio and status
 * controls below form a candidate row: the value list depends on the key, and the status list
 * depends on key, value and radio. Add, update and delete change only the table model and set the
 * dirty flag. saveChanges turns the table back into SQL statements. Listener objects reach the
 * private logic through the static *FromOuter helpers.
 */
package calypso.tools.nvision;

import calypso.AppFlags;
import calypso.JdbcDatabase;
import calypso.ClientInfo;
import calypso.Configuration.AppConfig;
import calypso.Utilities.AppUtils;
import calypso.Utilities.ColumnComparator;
import calypso.Utilities.table.RecordTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * The panel keeps, as shared state, the records vector, the lookup, detail and status vectors, and
 * the dirty flag and next-index counter. Column 0 of a table row holds a sequence number as a
 * String. Blank padding rows have an empty column 0, and several methods stop scanning at the
 * first such row.
 */
public class RecordEditorPanel extends JPanel {

  /**
   * Each instance gets the class-named logger. The constructor may attach the shared application
   * file handler to it.
   */
  private Logger logger = Logger.getLogger(getClass().getName());

  /**
   * EnabledListener objects registered through addListener; notifyListeners tells them when the
   * apply button's enabled state changes.
   */
  private Vector listeners = new Vector(0);
  /**
   * Caller-supplied record rows: column 0 is the code used in SQL, column 1 the display name.
   * loadRecordCombo sorts this vector in place, so combo positions map straight to vector
   * positions.
   */
  Vector records = new Vector(0);
  /**
   * Rows from the key query, with column 0 as code and column 1 as display name, sorted by name.
   * keyCombo's items are in the same order, so a keyCombo index is also an index here.
   */
  Vector lookupRows = new Vector(0);
  /**
   * Rows for the value list of the current key (column 0 id, column 1 name), sorted by name so
   * valueCombo indices line up with it.
   */
  Vector detailRows = new Vector(0);
  /**
   * Backing store for valueCombo: the JComboBox(Vector) constructor wraps this vector in its
   * model. loadDetailCombo therefore refills the combo by editing this vector directly.
   */
  Vector detailOptions = new Vector(0);
  /**
   * Backing store for statusCombo, refilled in place by loadStatusCombo in the same way as
   * detailOptions.
   */
  Vector statusOptions = new Vector(0);
  String labelText = "";
  String borderTitle = "";
  /**
   * Table header names, rebuilt from the resource bundle by loadColumnNames; the code reads at
   * least five columns by position.
   */
  Vector columnNames;
  /**
   * Database access used for every query and for the save transaction; main may pass null here
   * when the database cannot be created.
   */
  ClientInfo dataSource;
  private ImageIcon icon = null;

  /**
   * One of the three MODE_* values. It selects the combo style and the caption, and it is also
   * concatenated into the load and save SQL.
   */
  int mode = MODE_PLAIN;
  /**
   * Set by addRow, updateRow and deleteRows, and cleared only by loadRows and by a committed
   * saveChanges. saveChanges does nothing while it is false.
   */
  boolean dirty = false;
  /**
   * Sequence number the next added row will get. loadRows sets it to the loaded row count plus
   * one, so after 3 rows it is 4.
   */
  int nextIndex = 0;
  public static final int MODE_PLAIN = 0;
  public static final int MODE_ICON = 1;
  public static final int MODE_LIST = 2;

  JPanel outerPanel = new JPanel();
  JPanel topPanel = new JPanel();
  JPanel contentPanel = new JPanel();
  JPanel buttonBarPanel = new JPanel();
  FlowLayout buttonLayout = new FlowLayout();
  TitledBorder contentBorder;
  JLabel labelField = new JLabel();
  JComboBox recordCombo = new JComboBox();
  JButton applyButton = new JButton();
  JPanel fieldsPanel = new JPanel();
  JPanel tableHolder = new JPanel();
  JScrollPane tableScroll = new JScrollPane();
  /**
   * The code casts this table's model to DefaultTableModel in many places, so RecordTableModel has
   * to stay a DefaultTableModel subtype.
   */
  JTable recordTable = new JTable( new RecordTableModel() );
  JButton addButton = new JButton();
  JButton deleteButton = new JButton();
  JButton updateButton = new JButton();
  JLabel keyLabel = new JLabel();
  JComboBox keyCombo = new JComboBox();
  JLabel valueLabel = new JLabel();
  /**
   * Shares detailOptions as its item list (see that field).
   */
  JComboBox valueCombo = new JComboBox( detailOptions );
  JPanel radioPanel = new JPanel();
  JLabel radioLabel = new JLabel();
  JRadioButton primaryRadio = new JRadioButton();
  JRadioButton secondaryRadio = new JRadioButton();
  JLabel statusLabel = new JLabel();
  /**
   * Shares statusOptions as its item list.
   */
  JComboBox statusCombo = new JComboBox( statusOptions );
  GridBagLayout fieldsLayout = new GridBagLayout();
  GridBagLayout topLayout = new GridBagLayout();
  BorderLayout tableLayout = new BorderLayout();
  BorderLayout contentLayout = new BorderLayout();
  BorderLayout outerLayout = new BorderLayout();
  BorderLayout outerPanelLayout = new BorderLayout();
  GridBagLayout radioLayout = new GridBagLayout();
  ButtonGroup radioGroup = new ButtonGroup();

  /**
   * Text constants for logging names, SQL fragments, bundle keys and layout constraints, built
   * once at class load. They must stay ahead of messages, because static initializers run in
   * textual order and messages reads this table.
   */
  private static String[] strings = {
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

  /**
   * Loaded when the class initializes. If the bundle cannot be found, the class fails to
   * initialize, and no panel can be built.
   */
  static ResourceBundle messages = ResourceBundle.getBundle( decodeString( decodeChars( "" ) ) );
  /**
   * The order inside the try matters. initModels can replace recordCombo in icon mode, so it must
   * run before buildLayout adds the combo and before attachListeners hooks it. resetSelection
   * comes last so that its selections reach the listeners.
   */
  public RecordEditorPanel( Vector recordRows, String labelText, String borderTitle, ClientInfo dataSource, int mode )
  {
    // The handler is removed before it is added, so building several panels does not attach the
    // same handler to this logger twice and log each message repeatedly.
    FileHandler handler = AppUtils.getFileHandler();
    if ( handler != null ) {
      this.logger.removeHandler( handler );
      this.logger.addHandler( handler );
      this.logger.setLevel( handler.getLevel() );
    }
    this.logger.entering( getClass().getName(), strings[51] );
    try {
      this.labelText = labelText;
      this.borderTitle = borderTitle;
      this.dataSource = dataSource;
      records = recordRows;
      this.mode = mode;
      initModels();
      buildLayout();
      attachListeners();
      resetSelection();
      // Plain mode starts with the secondary radio chosen, and the other modes start with the
      // primary one. Both radios share radioGroup, so only one stays selected.
      if ( this.mode == MODE_PLAIN ) {
        secondaryRadio.setSelected( true );
        if ( AppConfig.flowFlag != 0 ) {
          primaryRadio.setSelected( true );
        }
      } else {
        primaryRadio.setSelected( true );
      }
    }
    catch ( Exception ex )
    {
      this.logger.throwing( getClass().getName(), strings[51], ex );
      ex.printStackTrace();
    }
    this.logger.exiting( getClass().getName(), strings[51] );
  }

  /**
   * Puts the label, record combo and apply button on top, and the bordered content area (table,
   * edit fields, button bar) below. The BorderLayout positions come from the strings table.
   */
  private void buildLayout() throws Exception {
    logger.entering( getClass().getName(), strings[12] );
    contentBorder = new TitledBorder( BorderFactory.createEtchedBorder( Color.white, new Color( 148, 145, 140 ) ), borderTitle );
    setLayout( outerLayout );
    outerPanel.setLayout( outerPanelLayout );
    buttonBarPanel.setLayout( buttonLayout );
    contentPanel.setLayout( contentLayout );
    contentPanel.setBorder( contentBorder );
    contentPanel.setDebugGraphicsOptions(0);
    labelField.setText( labelText );
    topPanel.setLayout( topLayout );
    applyButton.setText( lookupText( strings[7], strings[20] ) );
    tableHolder.setLayout( tableLayout );
    fieldsPanel.setLayout( fieldsLayout );
    addButton.setText( lookupText( strings[19], strings[28] ) );
    deleteButton.setText( lookupText( strings[21], strings[4] ) );
    updateButton.setText( lookupText( strings[26], strings[18] ) );
    buttonLayout.setHgap(25);
    buttonLayout.setVgap(1);
    keyLabel.setText( lookupText( strings[6], strings[10] ) );
    valueLabel.setText( lookupText( strings[23], strings[16] ) );
    radioLabel.setText( lookupText( strings[15], strings[13] ) );
    radioPanel.setLayout( radioLayout );
    primaryRadio.setText( lookupText( strings[11], strings[9] ) );
    secondaryRadio.setText( lookupText( strings[22], strings[25] ) );
    statusLabel.setText( lookupText( strings[14], strings[8] ) );
    contentLayout.setHgap(0);
    contentLayout.setVgap(10);
    // Both radios sit side by side in row 0 of radioPanel; the negative ipady values shrink them
    // vertically.
    radioPanel.add( primaryRadio, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, -1, 0, 0 ), 10, -5 ) );
    radioPanel.add( secondaryRadio, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, 8, 0, 0 ), 10, -8 ) );
    // The fieldsPanel grid is a single column, with rows 0 through 7 holding key label, key combo,
    // value label, value combo, radio label, radio panel, status label and status combo. Only the
    // value combo has horizontal weight.
    fieldsPanel.add( valueCombo, new GridBagConstraints( 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 15 ), 30, -1 ) );
    fieldsPanel.add( keyLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 7, 5, 0, 14 ), 20, 6 ) );
    fieldsPanel.add( keyCombo, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 15 ), 30, -1 ) );
    fieldsPanel.add( valueLabel, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 12, 5, 0, 14 ), 20, 4 ) );
    fieldsPanel.add( statusLabel, new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 8, 5, 0, 14 ), 20, 5 ) );
    fieldsPanel.add( statusCombo, new GridBagConstraints( 0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 34, 15 ), 30, -1 ) );
    fieldsPanel.add( radioLabel, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 9, 5, 0, 34 ), 20, 4 ) );
    fieldsPanel.add( radioPanel, new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 14 ), 6, 0 ) );
    buttonBarPanel.add( addButton, null );
    buttonBarPanel.add( deleteButton, null );
    buttonBarPanel.add( updateButton, null );
    contentPanel.add( tableHolder, strings[ 5 ] );
    tableHolder.add( tableScroll, strings[ 27 ] );
    tableScroll.getViewport().add( recordTable, null );
    contentPanel.add( fieldsPanel,    strings[ 17] );
    contentPanel.add( buttonBarPanel, strings[ 24 ]  );
    topPanel.add( labelField, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 14, 5, 5, 0 ), 5, 0 ) );
    // The record combo is the only top-row cell with weightx 1.0, so it takes up any extra width.
    topPanel.add( recordCombo, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 14, 12, 5, 0 ), 136, -1 ) );
    topPanel.add( applyButton, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 14, 31, 5, 65 ), 1, -1 ) );
    outerPanel.add( contentPanel, strings[ 5 ] );
    outerPanel.add( topPanel, strings[ 27 ] );
    this.add( outerPanel, strings[ 5 ] );
    // Grouping makes the two radios mutually exclusive, so isSelected on one is enough to tell the
    // choice.
    radioGroup.add( primaryRadio );
    radioGroup.add( secondaryRadio );
    logger.exiting( getClass().getName(), strings[ 12 ] );
  }

  /**
   * Each listener gets this panel, which lets it call back into the panel. Table selection changes
   * are watched through the selection model rather than through action events.
   */
  private void attachListeners() {
    logger.entering( getClass().getName(), strings[99] );
    recordCombo.addActionListener( new RecordComboListener( this ) );
    keyCombo.addActionListener( new KeyComboListener( this ) );
    valueCombo.addActionListener( new ValueComboListener( this ) );
    primaryRadio.addActionListener( new PrimaryRadioListener( this ) );
    secondaryRadio.addActionListener( new SecondaryRadioListener( this ) );
    addButton.addActionListener( new AddButtonListener( this ) );
    updateButton.addActionListener( new UpdateButtonListener( this ) );
    deleteButton.addActionListener( new DeleteButtonListener( this ) );
    recordTable.getSelectionModel().addListSelectionListener( new TableSelectionListener( this ) );
    applyButton.addActionListener( new ApplyButtonListener( this ) );
    logger.exiting( getClass().getName(), strings[99] );
  }

  private void initModels() {
    logger.entering( getClass().getName(), strings[90] );
    resetTable();
    loadRecordCombo();
    loadKeys();
    logger.exiting( getClass().getName(), strings[90] );
  }

  /**
   * Clears the table down to headers only, then pads it with blank rows.
   */
  private void resetTable(){
    logger.entering( getClass().getName(), strings[98] );
    loadColumnNames();
    ( ( DefaultTableModel ) recordTable.getModel() ).setDataVector( new Vector(), columnNames );
    configureTable();
    logger.exiting( getClass().getName(), strings[98] );
  }

  /**
   * In non-icon modes, each record name becomes a combo item. In icon mode, the combo is rebuilt
   * from Integer positions, and RecordCellRenderer gets the names to show. Either way, the
   * selected index is a position in the sorted records vector.
   */
  private void loadRecordCombo(){
    int breakFlag = AppConfig.flowFlag;
    logger.entering( getClass().getName(), strings[78] );
    int recordCount = records.size();
    if ( recordCount > 0 ) {
      // ColumnComparator(1) orders rows by column 1, the display name. Collections.sort reorders
      // the caller's vector itself.
      ColumnComparator comparator = new ColumnComparator( 1 );
      Collections.sort( records, comparator );
    }
    Vector clientNames = new Vector(0);
    Integer indices[] = new Integer[ records.size() ];
    for ( int i = 0; i < recordCount; i++ ) {
      if ( mode == MODE_ICON ) {
        Vector row = ( Vector ) records.get( i );
        indices[ i ] = new Integer( i );
        row.get( 1 ).toString().trim();
        clientNames.add( row.get( 1 ) );
        if ( breakFlag != 0 ) {
          recordCombo.addItem( ( ( Vector ) records.get( i ) ).get( 1 ) );
        }
      } else {
        recordCombo.addItem( ( ( Vector ) records.get( i ) ).get( 1 ) );
      }
      if ( breakFlag != 0 ) {
        break;
      }
    }

    if ( mode == MODE_ICON ) {
      loadIcon();
      // This replaces the field with a new combo. That is only seen by the layout and listeners
      // because initModels runs before buildLayout and attachListeners.
      recordCombo = new JComboBox( indices );
      RecordCellRenderer renderer = new RecordCellRenderer( this, clientNames );
      recordCombo.setRenderer( renderer );
    }

    logger.exiting( getClass().getName(), strings[78] );
  }

  /**
   * Fills keyCombo from the key query. If the query throws, the exception is caught before
   * removeAllElements, so the combo and lookupRows keep their previous contents.
   */
  private void loadKeys(){
    int breakFlag = AppConfig.flowFlag;
    logger.entering( getClass().getName(), strings[95] );
    Vector keyColumns = new Vector( 2 );
    keyColumns.add( strings[97] );
    keyColumns.add( strings[96] );
    try
    {
      // The two key columns are passed so queryRows returns each row as a Vector in that column
      // order: code, then name.
      lookupRows = dataSource.queryRows( strings[94], keyColumns );
      DefaultComboBoxModel model = ( DefaultComboBoxModel ) keyCombo.getModel();
      model.removeAllElements();
      int rowCount = lookupRows.size();
      if ( rowCount > 0 ) {
        ColumnComparator comparator = new ColumnComparator( 1 );
        Collections.sort( lookupRows, comparator );
      }
      int i = 0;
      while ( i < lookupRows.size() ) {
        model.addElement( ( ( Vector ) lookupRows.get( i ) ).get( 1 ) );
        if ( breakFlag != 0 ) {
          break;
        }
        i++;
      }
    }
    catch ( Exception ex ) {
      logMessage( strings[93] + ex.getMessage() );
    }
    logger.exiting( getClass().getName(), strings[95] );
  }

  /**
   * Replaces the table with the stored rows of the selected record. Each row comes back as codes
   * and is turned into display values one column at a time, using extra queries. An example row
   * [n, keyCode, envCode, flag, typeCode] becomes [n, keyName, envName, radio label, status].
   */
  private void loadRows()
  {
    int breakFlag = AppConfig.flowFlag;
    logger.entering( getClass().getName(), strings[60] );
    int selectedIndex = recordCombo.getSelectedIndex();
    if ( selectedIndex == -1 ) {
      return;
    }
    // Index lines up with records because the combo was filled from the sorted vector (or, in icon
    // mode, from its positions).
    String selectedCode = ( ( Vector ) records.get( selectedIndex ) ).get( 0 ).toString();
    Vector columns = new Vector( 5 );
    columns.add( strings[66] );
    columns.add( strings[57] );
    columns.add( strings[46] );
    columns.add( strings[65] );
    columns.add( strings[49] );
    try {
      String sql = strings[59]
        + selectedCode
        + strings[39]
        + mode
        + strings[58];
      // The result replaces the column list in the same variable. From here on, columns holds the
      // data rows, not the requested column names.
      columns = dataSource.queryRows( sql, columns );
    } catch ( Exception ex ) {
      logMessage( strings[62] +
        recordCombo.getSelectedItem() +
        strings[48] +
        ex.getMessage() );
      // A failed query leaves an empty row list, so the table shows only blank padding rows.
      columns.clear();
    }
    if ( columns.size() > 0 ) {
      int row = 0;
      while ( row < columns.size() )
      {
        try
        {
          Vector rowContents = ( Vector ) columns.get( row );
          // The original key code is kept here before column 1 is overwritten, because the name
          // and status queries below still need the code.
          Object currentCode = rowContents.get( 1 );
          // lookupValue maps the code to its display name, or leaves the code in place when no
          // lookup row matches.
          rowContents.setElementAt( lookupValue( currentCode ), 1 );
          Vector nameColumns = new Vector( 1 );
          nameColumns.add( strings[63] );
          Object envCode = rowContents.get( 2 );
          String nameSql = strings[54]
            + currentCode
            + strings[42]
            + envCode;
          Vector nameRows = dataSource.queryRows( nameSql, nameColumns );
          // The name replaces column 2 only when the query returns exactly one row; otherwise the
          // raw code stays visible.
          if ( nameRows.size() == 1 ) {
            Object name = ( ( Vector ) nameRows.get( 0 ) ).get( 0 );
            rowContents.setElementAt( name, 2 );
          }
          // The raw flag is kept before column 3 is overwritten with radio text, because the
          // status query below still uses it.
          Object radioStatusObj = rowContents.get( 3 );
          // A stored empty flag shows as the primary radio label, and any other value shows as the
          // secondary label. loadRowIntoFields and saveChanges compare against these labels.
          if ( radioStatusObj.equals( "" ) ) {
            rowContents.setElementAt( primaryRadio.getText(), 3 );
            if ( breakFlag != 0 ) {
              rowContents.setElementAt( secondaryRadio.getText(), 3 );
            }
          } else {
            rowContents.setElementAt( secondaryRadio.getText(), 3 );
          }
          Vector statusColumns = new Vector( 1 );
          statusColumns.add( strings[61] );
          String statusSql = strings[55]
            + currentCode
            + strings[42]
            + envCode
            + strings[37]
            + radioStatusObj
            + strings[64]
            + rowContents.get( 4 );
          Vector statusRows = dataSource.queryRows( statusSql, statusColumns );
          if ( statusRows.size() == 1 ) {
            Object activeStatus = ( ( Vector ) statusRows.get( 0 ) ).get( 0 );
            rowContents.setElementAt( activeStatus, 4 );
          }
        }
        catch ( Exception ex )
        {
          logMessage( strings[56]
            + columns.get( row )
            + strings[48]
            + ex.getMessage() );
        }
        if ( breakFlag != 0 ) {
          break;
        }
        row++;
      }
    }
    ( ( DefaultTableModel ) recordTable.getModel() ).setDataVector( columns, columnNames );
    // Example: 4 loaded rows make the next added row number 5.
    nextIndex = columns.size() + 1;
    configureTable();
    // Freshly loaded data counts as unchanged, so the apply button is disabled, registered
    // listeners are told, and dirty is cleared.
    setEnabledState( false );
    dirty = false;
    logger.exiting( getClass().getName(), strings[60] );
  }

  public boolean isDirty()
  {
    return dirty;
  }

  /**
   * Reloads the key list while keeping the user's place. The combo index and table row are saved
   * first, because resetSelection moves both selections back to the start.
   */
  public void refresh()
  {
    logger.entering( getClass().getName(), strings[34] );
    int comboIndex = recordCombo.getSelectedIndex();
    int selectedIndex = recordTable.getSelectedRow();
    loadKeys();
    resetSelection();
    // A saved index of -1 clears the record selection again.
    recordCombo.setSelectedIndex( comboIndex );
    if ( selectedIndex != -1 ) {
      recordTable.setRowSelectionInterval( selectedIndex, selectedIndex );
    }
    logger.exiting( getClass().getName(), strings[34] );
  }

  /**
   * Writes the whole table back for the selected record as one transaction. First a statement
   * built from the record code and mode runs. Then one batch statement is built for each filled
   * table row. Nothing is committed if the first statement or the batch reports false.
   */
  public void saveChanges()
  {
    int breakFlag = AppConfig.flowFlag;
    logger.entering( getClass().getName(), strings[35] );
    // Nothing is saved when no record is selected or nothing has changed since the last load or
    // save.
    int recordIndex = recordCombo.getSelectedIndex();
    if ( recordIndex == -1 ) {
      return;
    }
    if ( dirty == false ) {
      return;
    }
    String recordCode = ( ( Vector ) records.get( recordIndex ) ).get( 0 ).toString();
    try {
      // Auto-commit is off so the first statement and the batch commit together. The finally block
      // turns it back on on every path, including the early returns.
      dataSource.setAutoCommit( false );
      String sql = strings[41]
          + recordCode
          + strings[39]
          + mode;
      if ( !dataSource.executeUpdate( sql ) ) {
        // The return still passes through finally, so auto-commit is restored without a commit.
        return;
      }
        DefaultTableModel model = ( DefaultTableModel ) recordTable.getModel();
        Vector batchInsert = new Vector( 10 );
        String insertTemplate = strings[50];
        for ( int i = 0; i < model.getRowCount(); i++ ) {
          Object rowIndex = model.getValueAt( i, 0 );
          // The first row with a blank sequence number marks the start of padding, and the scan
          // ends there.
          if ( rowIndex.toString().trim().length() == 0 ) {
            if ( breakFlag == 0 ) {
              break;
            }
          }
          Object name = model.getValueAt( i, 1 );
          // Column 1 holds a display name; lookupKey turns it back into the key code stored in the
          // database.
          Object code = lookupKey( name );
Vector select = new Vector( 1 );
select.add( strings[46] );
sql = strings[38]
  + code
  + strings[40]
  + model.getValueAt( i, 2 )
  + "";

Vector rows = dataSource.queryRows( sql, select );
// A row whose code lookup does not return exactly one result is left out of the batch without a
// message.
if ( rows.size() == 1 ) {
  Object tableCode = ( ( Vector ) rows.get( 0 ) ).get( 0 );
  String flag;
  // Turns the radio label in column 3 back into a stored flag, the reverse of the mapping in
  // loadRows.
  if ( model.getValueAt( i, 3 ).equals( primaryRadio.getText() ) ) {
    flag = "";
    if ( breakFlag != 0 ) {
      flag = "";
    }
  } else {
    flag = "";
  }
  Object statusCode = model.getValueAt( i, 4 );
  select = new Vector( 1 );
  select.add( strings[49] );
  sql = strings[44]
    + code
    + strings[42]
    + tableCode
    + strings[37]
    + flag
    + strings[47]
    + statusCode
    + "";
  rows = dataSource.queryRows( sql, select );
  // The batch statement is added only when the type lookup also returns exactly one row.
  if ( rows.size() == 1 ) {
    Object recordTypeCode = ( ( Vector ) rows.get( 0 ) ).get( 0 );
    batchInsert.add( insertTemplate
      + recordCode
      + strings[43]
      + rowIndex
      + strings[45]
      + code
      + strings[43]
      + tableCode
      + ""
      + flag
      + ""
      + recordTypeCode
      + ""
      + mode
      + "" );
  }
}
if ( breakFlag != 0 ) {
  break;
}
}
// An empty batch is not executed; commit still runs, so the first statement alone is applied.
if ( batchInsert.size() > 0 && !dataSource.executeBatch( batchInsert ) ) {
return;
}
dataSource.commit();
// dirty is cleared only after a commit. After any failure it stays true, so a later save tries
// again.
dirty = false;
}
catch ( Exception ex )
{
logMessage( strings[36]
  + recordCombo.getSelectedItem()
  + strings[48]
  + ex.getMessage() );
}
finally
{
// Errors while restoring auto-commit are ignored so they cannot hide the outcome of the save.
try {
dataSource.setAutoCommit( true );
}
catch ( Exception ex ) {
}
}
logger.exiting( getClass().getName(), strings[35] );
}

/**
 * Rebuilds the value list for the selected key by editing detailOptions, which is also
 * valueCombo's item list. detailRows keeps the matching ids at the same positions.
 */
private void loadDetailCombo(){
int breakFlag = AppConfig.flowFlag;
logger.entering( getClass().getName(), strings[84] );
int keyCodeIndex = keyCombo.getSelectedIndex();
if ( keyCodeIndex == -1 ) {
return;
}
detailOptions.clear();
String keyCode = ( ( Vector ) lookupRows.get( keyCodeIndex ) ).get( 0 ).toString();
Vector idColumns = new Vector( 1 );
idColumns.add( strings[46] );
idColumns.add( strings[63] );
String tableSql = strings[85]
  + keyCode
  + strings[82];
try {
detailRows = dataSource.queryRows( tableSql, idColumns );
}
catch ( Exception ex ) {
logMessage( strings[83] + recordCombo.getSelectedItem() + strings[48] + ex.getMessage() );
// This clears the vector left from the previous key, so valueCombo ends up empty.
detailRows.clear();
}
if ( detailRows.size() > 0 ) {
ColumnComparator sorter = new ColumnComparator( 1 );
Collections.sort( detailRows, sorter );
}
int j = 0;
while ( j < detailRows.size() ) {
detailOptions.add( ( ( Vector ) detailRows.get( j ) ).get( 1 ) );
if ( breakFlag != 0 ) {
  break;
}
j++;
}
// The model was changed behind the combo's back by editing detailOptions directly. Invalidating it
// and setting a selection make it show the new items and report the change to its listeners.
valueCombo.invalidate();
valueCombo.setSelectedIndex( detailOptions.isEmpty() ? -1 : 0 );
logger.exiting( getClass().getName(), strings[84] );
}

/**
 * Rebuilds the status choices, which depend on key, value and radio together. Returns early unless
 * both combos have a selection, because their indices are used to read codes from detailRows and
 * lookupRows.
 */
private void loadStatusCombo(){
int breakFlag = AppConfig.flowFlag;
logger.entering( getClass().getName(), strings[103] );
int valueCodeIndex = valueCombo.getSelectedIndex();
int keyCodeIndex = keyCombo.getSelectedIndex();
if ( valueCodeIndex == -1 || keyCodeIndex == -1 ) {
return;
}
Object envCode = ( ( Vector ) detailRows.get( valueCodeIndex ) ).get( 0 );
Object tableCode = ( ( Vector ) lookupRows.get( keyCodeIndex ) ).get( 0 );
// The radio becomes a number for the query: 1 when primary is selected, 0 otherwise.
int flag = 0;
if ( primaryRadio.isSelected() ) {
flag = 1;
}
statusOptions.clear();
Vector statusColumns = new Vector( 1 );
statusColumns.add( strings[61] );
String statusSql = strings[55]
  + tableCode
  + strings[101]
  + envCode
  + strings[37]
  + flag
  + strings[100];
try {
// As in loadRows, the column list variable is reused to hold the returned rows.
statusColumns = dataSource.queryRows( statusSql, statusColumns );
}
catch ( Exception ex ) {
logMessage( strings[102] + valueCombo.getSelectedItem() + strings[48] + ex.getMessage() );
statusColumns.clear();
}
if ( statusColumns.size() > 0 ) {
// Status values are sorted by their only column, 0, before they become combo items.
ColumnComparator statusComparator =
  new ColumnComparator( 0 );
Collections.sort( statusColumns, statusComparator );
}
for ( int k = 0; k < statusColumns.size(); k++ ) {
statusOptions.add( ( ( Vector ) statusColumns.get( k ) ).get( 0 ) );
if ( breakFlag != 0 ) {
  break;
}
}
statusCombo.setSelectedIndex( statusOptions.isEmpty() ? -1 : 0 );
logger.exiting( getClass().getName(), strings[103] );
}

/**
 * Returns the bundle text for key. If getString throws, for example on a missing key, it logs the
 * failure and returns defaultValue instead, so labels always get some text.
 */
private String lookupText( String key, String defaultValue )
{
logger.entering( getClass().getName(), strings[91], new Object[] { key, defaultValue } );
String str;
try
{
str = RecordEditorPanel.messages.getString( key );
}
catch ( Exception ex )
{
logMessage( strings[92] + ex.getMessage() );
logger.exiting( getClass().getName(), strings[91], defaultValue );
return defaultValue;
}
logger.exiting( getClass().getName(), strings[91], str );
return str;
}

private void logMessage( String message ) {
logger.info( message );
}

/**
 * Builds the header list by splitting one bundle string (or its default) into tokens. The table's
 * column count follows the number of tokens.
 */
private void loadColumnNames()
{
int breakFlag = AppConfig.flowFlag;
logger.entering( getClass().getName(), strings[33] );
columnNames = new Vector( 0 );
StringTokenizer tokenizer = new StringTokenizer( lookupText( strings[31],
                                           strings[32] ),
                                           "" );
while ( tokenizer.hasMoreTokens() ) {
columnNames.add( tokenizer.nextToken() );
if ( breakFlag != 0 ) {
  break;
}
}
logger.exiting( getClass().getName(), strings[33] );
}

/**
 * Pads the table with blank rows up to 20 and sets column widths. Example: with 3 data rows, 17
 * blank rows are added; with 20 or more rows, none are. Each blank row is a separate copy, so
 * later edits to one row do not change the others.
 */
private void configureTable(){
int breakFlag = AppConfig.flowFlag;
logger.entering( getClass().getName(), strings[80] );
DefaultTableModel model = ( DefaultTableModel ) recordTable.getModel();
int colCount = model.getColumnCount();
Vector rowValues = new Vector( colCount );
for ( int i = 0; i < colCount; i++ ) {
rowValues.add( "" );
if ( breakFlag != 0 ) {
break;
}
}
tableScroll.getViewport().setBackground( Color.white );
int rowCount = 20 - model.getRowCount();
for ( int j = 0; j < rowCount; j++ ) {
model.addRow( new Vector( rowValues ) );
if ( breakFlag != 0 ) {
break;
}
}
TableColumnModel tcm = recordTable.getColumnModel();
// Column 1 (the key name) gets 60% of the table's preferred width, so a 500-pixel table gives it
// 300.
double total = recordTable.getPreferredSize().getWidth();
double codeWeight = .60;
int width = ( int ) ( total * codeWeight );
tcm.getColumn( 1 ).setPreferredWidth( width );
recordTable.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
recordTable.getTableHeader().setReorderingAllowed( false );
logger.exiting( getClass().getName(), strings[80] );
}

/**
 * Update and delete stay disabled until a table row is chosen. Each combo is set to its first item
 * only when it has items, because setSelectedIndex(0) on an empty combo throws.
 */
private void resetSelection(){
logger.entering( getClass().getName(), strings[79] );
deleteButton.setEnabled( false );
updateButton.setEnabled( false );
if ( lookupRows.size() > 0 ) {
keyCombo.setSelectedIndex( 0 );
if ( valueCombo.getItemCount() > 0 ) {
valueCombo.setSelectedIndex( 0 );
}
}
if ( recordCombo.getItemCount() > 0 ) {
recordCombo.setSelectedIndex( 0 );
}
logger.exiting( getClass().getName(), strings[79] );
}

/**
 * Validates all four selections in on-screen order, showing an error for the first missing one. It
 * then builds a candidate row and inserts it into the first blank row. Returns false, without
 * changing anything, when validation fails or the same row already exists. In that second case the
 * existing row is selected instead.
 */
private boolean addRow(){
logger.entering( getClass().getName(), strings[109] );
Vector rowValues = null;
if ( recordCombo.getSelectedIndex() == -1 ) {
showError( lookupText( strings[71],
             strings[74] ),
             lookupText( strings[73],
             strings[70] ) + labelText );
             logger.exiting( getClass().getName(), strings[109], Boolean.FALSE );
             return false;
}  else if ( keyCombo.getSelectedIndex() == -1 ) {
showError( lookupText( strings[71],
  strings[74] ),
  lookupText( strings[73],
  strings[70] ) + keyLabel.getText() );
  logger.exiting( getClass().getName(), strings[109], Boolean.FALSE );
  return false;
} else if ( valueCombo.getSelectedIndex() == -1 ) {
showError( lookupText( strings[71],
       strings[74] ),
       lookupText( strings[73],
       strings[70] ) + valueLabel.getText() );
       logger.exiting( getClass().getName(), strings[109], Boolean.FALSE );
       return false;
} else if ( statusCombo.getSelectedIndex() == -1 ) {
showError( lookupText( strings[71],
       strings[74] ),
       lookupText( strings[73],
       strings[70] ) + statusLabel.getText() );
       logger.exiting( getClass().getName(), strings[109], Boolean.FALSE );
       return false;
}
rowValues = new Vector( 5 );
// Makes sure numbering starts at 1 even if nextIndex has been lowered to zero or below, for
// example by deletes.
if ( nextIndex < 1 ) {
nextIndex = 1;
}
// Sequence numbers are stored as Strings. findRowByIndex compares against idx + "" for that
// reason.
rowValues.add( "" + nextIndex );
rowValues.add( keyCombo.getSelectedItem() );
rowValues.add( valueCombo.getSelectedItem() );
if ( primaryRadio.isSelected() ) {
rowValues.add( primaryRadio.getText() );
if ( AppConfig.flowFlag != 0 ) {
rowValues.add( secondaryRadio.getText() );
}
} else {
rowValues.add( secondaryRadio.getText() );
}
rowValues.add( statusCombo.getSelectedItem() );
int matchedRow = findMatchingRow( rowValues );
// On a duplicate, the existing row is highlighted and no row is added.
if ( matchedRow != -1 ) {
recordTable.setRowSelectionInterval( matchedRow, matchedRow );
logger.exiting( getClass().getName(), strings[109], Boolean.FALSE );
return false;
}
DefaultTableModel model = ( DefaultTableModel ) recordTable.getModel();
// findInsertRow removes the blank row it picks, so inserting here keeps the row count unchanged
// while padding remains.
int insertIndex = findInsertRow( model );
model.insertRow( insertIndex, rowValues );
recordTable.setRowSelectionInterval( insertIndex, insertIndex );
nextIndex++;
dirty = true;
logger.exiting( getClass().getName(), strings[109], Boolean.TRUE );
return true;
}

/**
 * Overwrites columns 1 to 4 of the selected row with the current field values and keeps its
 * sequence number. The validation rules match addRow.
 */
private void updateRow(){
logger.entering( getClass().getName(), strings[77] );
int rowIndex = recordTable.getSelectedRow();
if ( rowIndex == -1 ) {
logger.exiting( getClass().getName(), strings[77], strings[75] );
return;
}
if ( recordCombo.getSelectedIndex() == -1 ) {
showError( lookupText( strings[71],
         strings[74] ),
         lookupText( strings[73],
         strings[70] ) + labelText );
         logger.exiting( getClass().getName(), strings[77] );
         return;
}  else if ( keyCombo.getSelectedIndex() == -1 ) {
showError( lookupText( strings[71],
  strings[74] ),
  lookupText( strings[73],
  strings[70] ) + keyLabel.getText() );
  logger.exiting( getClass().getName(), strings[77] );
  return;
}  else if ( valueCombo.getSelectedIndex() == -1 ) {
showError( lookupText( strings[71],
       strings[74] ),
       lookupText( strings[73],
       strings[70] ) + valueLabel.getText() );
       logger.exiting( getClass().getName(), strings[77] );
       return;
}  else if ( statusCombo.getSelectedIndex() == -1 ) {
showError( lookupText( strings[71],
       strings[74] ),
       lookupText( strings[73],
       strings[70] ) + statusLabel.getText() );
       logger.exiting( getClass().getName(), strings[77] );
       return;
}
DefaultTableModel model = ( DefaultTableModel ) recordTable.getModel();
Vector rowValues = new Vector( 5 );
rowValues.add( model.getValueAt( rowIndex, 0 ) );  // index
rowValues.add( keyCombo.getSelectedItem() );
rowValues.add( valueCombo.getSelectedItem() );
if ( primaryRadio.isSelected() ) {
rowValues.add( primaryRadio.getText() );
if ( AppConfig.flowFlag != 0 ) {
rowValues.add( secondaryRadio.getText() );
}
} else {
rowValues.add( secondaryRadio.getText() );
}
rowValues.add( statusCombo.getSelectedItem() );
int matchedRow = findMatchingRow( rowValues );
// Matching the row being edited is allowed, so re-saving unchanged values works. Matching any
// other row shows an error naming that row's sequence number.
if ( matchedRow != -1 ) {
if ( matchedRow != rowIndex ) {
showError( lookupText( strings[76],
strings[69] ),
lookupText( strings[68],
strings[72] ) +
model.getValueAt( matchedRow, 0 ) );
logger.exiting( getClass().getName(), strings[77] );
  return;
}
}
model.setValueAt( rowValues.get( 1 ), rowIndex, 1 );
model.setValueAt( rowValues.get( 2 ), rowIndex, 2 );
model.setValueAt( rowValues.get( 3 ), rowIndex, 3 );
model.setValueAt( rowValues.get( 4 ), rowIndex, 4 );
dirty = true;
logger.exiting( getClass().getName(), strings[77] );
}

/**
 * Removes the selected rows, then renumbers the rows that follow so the sequence has no gaps.
 * Example: with rows 1 to 5, deleting 2 and 3 leaves the old rows 4 and 5 at positions 1 and 2,
 * renumbered 2 and 3, and nextIndex goes from 6 to 4.
 */
private void deleteRows(){
int breakFlag = AppConfig.flowFlag;
logger.entering( getClass().getName(), strings[52] );
DefaultTableModel model = ( DefaultTableModel ) recordTable.getModel();
int selectedIndex = recordTable.getSelectedRow();
if ( selectedIndex < 0 ) {
return;
}
int[] selectedIndices = recordTable.getSelectedRows();
// Renumbering restarts from the sequence number of the first selected row.
int nextRowIndex = Integer.parseInt( model.getValueAt( selectedIndex, 0 ).toString() );
for ( int i = 0; i < selectedIndices.length; i++ ) {
// Row positions are turned into sequence numbers first, because each removal shifts the positions
// of the rows after it.
selectedIndices[ i ] = Integer.parseInt( model.getValueAt( selectedIndices[ i ], 0 ).toString() );
if ( breakFlag != 0 ) {
break;
}
}
for ( int i = 0; i < selectedIndices.length; i++ ) {
int targetRow = findRowByIndex( selectedIndices[ i ] );
if ( targetRow > -1 ) {
model.removeRow( targetRow );
nextIndex--;
}
if ( breakFlag != 0 ) {
break;
}
}
// Renumbering stops at the first blank padding row.
for ( int i = selectedIndex; i < model.getRowCount(); i++ ) {
Object rowIndex = model.getValueAt( i, 0 );
if ( rowIndex.toString().trim().length() == 0 ) {
if ( breakFlag == 0 ) {
  break;
}
}
model.setValueAt( "" + nextRowIndex++, i, 0 );
if ( breakFlag != 0 ) {
break;
}
}
// Only one blank row is added back, however many rows were removed.
if ( model.getRowCount() < 20 ) {
int columnCount = model.getColumnCount();
Vector rowValues = new Vector( columnCount );
for ( int i = 0; i < columnCount; i++ ) {
rowValues.add( "" );
if ( breakFlag != 0 ) {
break;
}
}
model.addRow( rowValues );
}
deleteButton.setEnabled( false );
updateButton.setEnabled( false );
dirty = true;
logger.exiting( getClass().getName(), strings[53] );
}

/**
 * Copies the selected table row into the edit controls and turns on the buttons that can act on
 * it. Selecting a blank padding row disables update and delete instead.
 */
private void loadRowIntoFields(){
int breakFlag = AppConfig.flowFlag;
logger.entering( getClass().getName(), strings[81] );
int selectedIndex = recordTable.getSelectedRow();
if ( selectedIndex != -1 ) {
DefaultTableModel model = ( DefaultTableModel ) recordTable.getModel();
Object code = model.getValueAt( selectedIndex, 1 );
if ( code.toString().trim().length() == 0 ) {
deleteButton.setEnabled( false );
updateButton.setEnabled( false );
logger.exiting( getClass().getName(), strings[81] );
return;
}
// Selecting by display name relies on the table text being the same objects or equal strings as
// the combo items.
keyCombo.setSelectedItem( code );
Object name = model.getValueAt( selectedIndex, 2 );
valueCombo.setSelectedItem( name );
Object radioStatus = model.getValueAt( selectedIndex, 3 );
if ( radioStatus.equals( primaryRadio.getText() ) ) {
primaryRadio.setSelected( true );
if ( breakFlag != 0 ) {
secondaryRadio.setSelected( true );
}
} else {
secondaryRadio.setSelected( true );
}
// The status is read before loadStatusCombo rebuilds the list, then selected again. If it is not
// in the new list, setSelectedItem leaves the selection unchanged.
Object activeStatus = model.getValueAt( selectedIndex, 4 );
loadStatusCombo();
statusCombo.setSelectedItem( activeStatus );
// Delete is enabled only when exactly one row is selected; update stays enabled either way.
if ( recordTable.getSelectedRowCount() > 1 ) {
deleteButton.setEnabled( false );
if ( breakFlag != 0 ) {
deleteButton.setEnabled( true );
}
} else {
deleteButton.setEnabled( true );
}
updateButton.setEnabled( true );
}
logger.exiting( getClass().getName(), strings[81] );
}

// Returns the code of the lookup row whose display name matches, or the name itself if none does.
private Object lookupKey( Object name ){
int breakFlag = AppConfig.flowFlag;
logger.entering( getClass().getName(), strings[30], name );
for ( int i = 0; i < lookupRows.size(); i++ ) {
Vector row = ( Vector ) lookupRows.get( i );
if ( row.get( 1 ).equals( name ) ) {
logger.exiting( getClass().getName(), strings[30],  row.get( 0 ) );
return row.get( 0 );
}
if ( breakFlag != 0 ) {
break;
}
}
logger.exiting( getClass().getName(), strings[30], name );
return name;
}

/**
 * Reverse of lookupKey: returns the display name for a code, or the code itself when no lookup row
 * matches.
 */
private Object lookupValue( Object code ){
int breakFlag = AppConfig.flowFlag;
logger.entering( getClass().getName(), strings[67], code );
for ( int i = 0; i < lookupRows.size(); i++ ) {
Vector row = ( Vector ) lookupRows.get( i );
if ( row.get( 0 ).equals( code ) ) {
logger.exiting( getClass().getName(), strings[67],  row.get( 1 ) );
return row.get( 1 );
}
if ( breakFlag != 0 ) {
break;
}
}
logger.exiting( getClass().getName(), strings[67], code );
return code;
}

private void reserved()
{
}

/**
 * Picks where addRow inserts. With more than 20 rows it appends at the end. Otherwise it removes
 * the first blank row and returns its position. Example: 3 filled rows plus 17 blank removes row 3
 * and returns 3. A full 20-row table has no blank row, so it returns 20 and the row is appended.
 */
private int findInsertRow( DefaultTableModel model ) {
int breakFlag = AppConfig.flowFlag;
logger.entering( getClass().getName(), strings[29] );
int rowCount = model.getRowCount();
if ( rowCount > 20 ) {
return rowCount;
}
for ( int sparseRow = 0; sparseRow < rowCount; sparseRow++ ) {
if ( model.getValueAt( sparseRow, 0 ).toString().trim().length() == 0 ) {
model.removeRow( sparseRow );
return sparseRow;
}
if ( breakFlag != 0 ) {
break;
}
}
logger.exiting( getClass().getName(), strings[29], new Integer( rowCount ) );
return rowCount;
}

/**
 * Finds the table position of the row whose String sequence number equals idx (for example 7
 * matches "7"), or returns -1.
 */
private int findRowByIndex( int idx ) {
int breakFlag = AppConfig.flowFlag;
DefaultTableModel model = ( DefaultTableModel ) recordTable.getModel();
for ( int row = 0; row < model.getRowCount(); row++ ) {
if ( model.getValueAt( row, 0 ).equals( idx + "" ) ) {
return row;
}
if ( breakFlag != 0 ) {
break;
}
}
return -1;
}

/**
 * Returns the position of a table row whose text form matches the candidate, or -1. A five-element
 * candidate whose radio column is the primary label never counts as a duplicate. The scan stops at
 * the first blank padding row.
 */
private int findMatchingRow( Vector rowValues ){
int breakFlag = AppConfig.flowFlag;
if ( rowValues.size() == 5 ) {
if ( rowValues.get( 3 ).equals( primaryRadio.getText().trim() ) ) {
return -1;
}
}
DefaultTableModel model = ( DefaultTableModel ) recordTable.getModel();
Vector rows = model.getDataVector();
String uniquenessString = rowValues.toString();
uniquenessString = uniquenessString.substring( uniquenessString.indexOf( "" ) );
for ( int row = 0; row < rows.size(); row++ ) {
Vector dupRow = ( Vector ) rows.get( row );
if ( dupRow.get( 0 ).toString().trim().length() == 0 ) {
  if ( breakFlag == 0 ) {
break;
}
}
String dupString = dupRow.toString();
dupString = dupString.substring( dupString.indexOf( "" ) );
if ( dupString.equals( uniquenessString ) ) {
return row;
}
if ( breakFlag != 0 ) {
break;
}
}
return -1;
}

private void showError( String title, String message ) {
JOptionPane.showMessageDialog( this, message, title, JOptionPane.ERROR_MESSAGE );
}

/**
 * Caption text for the current mode. All three modes share one bundle default, and any other mode
 * value gets a fixed table string.
 */
public String getCaption() {
switch ( mode ) {
case MODE_PLAIN :  return lookupText( strings[108], strings[106] );
case MODE_ICON  :  return lookupText( strings[104], strings[106] );
case MODE_LIST  :  return lookupText( strings[107], strings[106] );
default         :  return strings[105];
}
}

/**
 * Used only in icon mode. It resolves the base class once into the static cache, then loads the
 * image resource relative to that class. If the resource is missing, icon stays null and a message
 * goes to standard error.
 */
private void loadIcon() {
if ( mode != MODE_ICON ) {
return;
}
if ( iconBaseClass == null ) {
iconBaseClass = loadClass( strings[88] );
}
URL url = iconBaseClass.getResource( strings[87] );
if ( url != null ) {
icon = new ImageIcon( url, strings[89] );
  if ( AppConfig.flowFlag == 0 ) {
return;
}
}
System.err.println( strings[86] );
}

/**
 * Besides toggling the apply button, every registered EnabledListener is told the new state.
 */
public void setEnabledState( boolean enabled ) {
applyButton.setEnabled( enabled );
notifyListeners( enabled );
}
static Class iconBaseClass;

/**
 * Opens the panel on its own frame with no records. If the database cannot be created, the panel
 * gets a null data source. loadKeys then catches and logs the resulting failure, and the key list
 * stays empty.
 */
public static void main(String[] args) {
int breakFlag = AppConfig.flowFlag;
JdbcDatabase database = null;
try {
UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
database = new JdbcDatabase();
}
catch ( UnsupportedLookAndFeelException ex ) {
System.err.println( strings[0] + UIManager.getSystemLookAndFeelClassName() );
}
catch ( Exception ex ) {
System.err.println( strings[2] + ex.getMessage() );
}
JFrame frame = new JFrame();
RecordEditorPanel p = new RecordEditorPanel( new Vector( 0 ),     // records
strings[1],// labelText
strings[3],// borderTitle
database,  // dataSource
MODE_PLAIN );
frame.getContentPane().add( p );
frame.setSize( 500, 300 );
frame.setVisible( true );
if ( breakFlag != 0 ) {
AppFlags.counter++;
}
}

/**
 * Registering the same listener twice has no effect.
 */
public void addListener( EnabledListener listener ) {
if ( listeners.contains( listener ) ) {
return;
}
listeners.addElement( listener );
}

public void removeListener( EnabledListener listener ) {
if ( listeners.size() < 1 ) {
return;
}
listeners.remove( listener );
}

public void clearListeners() {
listeners.removeAllElements();
}

private void notifyListeners( boolean enabled ) {
int breakFlag = AppConfig.flowFlag;
// The loop walks a copy, so a listener that adds or removes listeners during its callback does not
// change the current round.
Vector listenersCopy = ( Vector ) listeners.clone();
EnabledListener listener = null;
for ( int i = 0; i < listenersCopy.size(); i++ ) {
listener = ( EnabledListener ) listenersCopy.elementAt( i );
listener.enabledChanged( enabled );
if ( breakFlag != 0 ) {
break;
}
}
}

static void resetFromOuter( RecordEditorPanel outer )
{
outer.reserved();
}

/**
 * The static helpers here give other code in the package access to this panel's private methods.
 */
static void reloadFromOuter( RecordEditorPanel outer )
{
outer.loadRows();
}

static void loadDetailComboFromOuter( RecordEditorPanel outer )
{
outer.loadDetailCombo();
}

static void loadStatusComboFromOuter( RecordEditorPanel outer )
{
outer.loadStatusCombo();
}

static boolean addRowFromOuter( RecordEditorPanel outer )
{
return outer.addRow();
}

static void deleteRowsFromOuter( RecordEditorPanel outer )
{
outer.deleteRows();
}

static void updateRowFromOuter( RecordEditorPanel outer )
{
outer.updateRow();
}

static void loadRowFromOuter( RecordEditorPanel outer )
{
outer.loadRowIntoFields();
}

/**
 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping the
 * original as its cause.
 */
static Class loadClass( String name )
{
try {
return Class.forName( name );
}
catch ( ClassNotFoundException ex ) {
throw ( NoClassDefFoundError ) new NoClassDefFoundError().initCause( ex );
}
}

static ImageIcon getIcon( RecordEditorPanel outer )
{
// Stays null until loadIcon finds the image; outside icon mode it is never set.
return outer.icon;
}

// First stage of decoding the string table: a single character is masked with 0x34.
private static char[] decodeChars(String s)
{
    // A string of length 0 or 2 or more is returned unchanged, so the loop body runs only once.
    // Only a single character is altered.
    char[] chars = s.toCharArray();
    int l;
    do {
        l = chars.length;
        if (l >= 2 || l == 0) {
            return chars;
        }
    } while (l == 0);
    chars[0] ^= 0x34;
    return chars;
}

// Second stage of decoding the string table: each character is masked with a five-value rolling key.
private static String decodeString(char[] c)
{
// An empty array gives the empty string. Otherwise every character is changed, with the position
// taken modulo 5 choosing the mask.
int j=c.length, i=0;
if (j == 0) return "";
do {
switch(i % 5) {
  case 0:
    c[i] ^= 72;
    break;
  case 1:
    c[i] ^= 56;
    break;
  case 2:
    c[i] ^= 92;
    break;
  case 3:
    c[i] ^= 51;
    break;
  default:
    c[i] ^= 52;
    break;
}
i++;
} while (j>i);
// Interning makes equal results share one String instance.
return (new String(c)).intern();
}
}
