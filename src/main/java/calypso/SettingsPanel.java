package calypso;

import com.avocent.utilities.model.CyclingSpinnerNumberModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import calypso.Utilities.AppUtils;
import calypso.Utilities.ColumnComparator;
import calypso.Utilities.StringMatcher;
import calypso.Utilities.table.RecordTableModel;
import calypso.tools.multimedia.MultimediaPanel;
import calypso.tools.multimedia.OptionsPanel;

public class SettingsPanel extends JPanel {
    static ResourceBundle messages;

    static ResourceBundle labels;

    private Logger log = Logger.getLogger(this.getClass().getName());

    static final int MODE_NEW = 0;

    static final int MODE_EDIT = 1;

    static final int MODE_VIEW = 2;

    public static final int KIND_NONE = 0;

    public static final int KIND_PRIMARY = 1;

    public static final int KIND_SECONDARY = 2;

    private String emptyItem = "";

    // zone names
    String[] zoneNames = {
	    encodedStrings[114], encodedStrings[123], encodedStrings[106],
	    encodedStrings[111], encodedStrings[112], encodedStrings[122],
	    encodedStrings[118], encodedStrings[121], encodedStrings[110],
	    encodedStrings[125], encodedStrings[107], encodedStrings[108]
    };

    // colour names, replaced from the resource bundle when available
    String[] colorNames = {
	    encodedStrings[105], encodedStrings[119], encodedStrings[113],
	    encodedStrings[116], encodedStrings[109], encodedStrings[117],
	    encodedStrings[104], encodedStrings[120], encodedStrings[124]
    };

    Object leftSelection = "";

    Object rightSelection = "";

    Vector rows;

    boolean dirty = false;

    boolean applied = false;

    Vector pendingRows;

    Vector settings = new Vector(0);

    Vector settingNames = new Vector(0);

    String previousName = "";

    Vector columnNames;

    private int deviceId = 0;

    ClientInfo server;

    private JDialog owner = null;

    private int pageIndex = -1;

    ColorPreviewFrame colorPreview;

    // UI creation objects
    BorderLayout mainLayout = new BorderLayout();

    JPanel root = new JPanel();

    JTabbedPane tabs = new JTabbedPane();

    JPanel mainTab = new JPanel();

    JPanel advancedTab = new JPanel();

    JPanel formPanel = new JPanel();

    JPanel summaryPanel = new JPanel();

    TitledBorder summaryBorder;

    JPanel infoPanel = new JPanel();

    TitledBorder infoBorder;

    JScrollPane tableScroll = new JScrollPane();

    TitledBorder listBorder;

    Vector unusedRows = new Vector(0);

    JTable table = new JTable(new RecordTableModel());

    JPanel topPanel = new JPanel();

    JLabel targetLabel = new JLabel();

    JLabel itemLabel = new JLabel();

    JPanel comboPanel = new JPanel();

    JComboBox typeCombo;

    JComboBox targetCombo;

    JLabel typeLabel = new JLabel();

    JLabel valueLabel = new JLabel();

    JLabel nameLabel = new JLabel();

    JLabel detailLabel1 = new JLabel();

    Border compoundBorder;

    JLabel descriptionLabel = new JLabel();

    JLabel detailLabel2 = new JLabel();

    JPanel upperPanel = new JPanel();

    JLabel labelA = new JLabel();

    JLabel labelB = new JLabel();

    JPanel buttonPanel = new JPanel();

    TitledBorder borderB;

    JPanel panelC = new JPanel();

    TitledBorder borderC;

    JPanel panelD = new JPanel();

    TitledBorder borderD;

    JLabel leftLabel = new JLabel();

    JComboBox leftCombo;

    JLabel rightLabel = new JLabel();

    JRadioButton radioAll = new JRadioButton();

    JRadioButton radioPartial = new JRadioButton();

    JComboBox rightCombo;

    JLabel spinnerLabelA = new JLabel();

    JLabel spinnerLabelB = new JLabel();

    JSpinner spinnerB;

    JLabel spinnerLabelC = new JLabel();

    JComboBox defaultCombo;

    JPanel gridPanelA = new JPanel();

    TitledBorder borderE;

    TitledBorder borderF;

    GridBagLayout gridLayoutA = new GridBagLayout();

    TitledBorder borderG;

    JRadioButton radioA = new JRadioButton();

    JRadioButton radioB = new JRadioButton();

    JRadioButton radioC = new JRadioButton();

    JRadioButton radioD = new JRadioButton();

    GridBagLayout gridLayoutB = new GridBagLayout();

    GridBagLayout gridLayoutC = new GridBagLayout();

    BorderLayout borderLayoutB = new BorderLayout();

    BorderLayout borderLayoutC = new BorderLayout();

    TitledBorder borderH;

    Border etchedBorder;

    JButton previewButton = new JButton();

    FlowLayout flowLayoutA = new FlowLayout();

    JButton assignButton = new JButton();

    JPanel buttonsPanel = new JPanel();

    BorderLayout borderLayoutD = new BorderLayout();

    BorderLayout borderLayoutE = new BorderLayout();

    GridBagLayout gridLayoutD = new GridBagLayout();

    GridLayout gridLayoutE = new GridLayout();

    GridBagLayout gridLayoutF = new GridBagLayout();

    GridBagLayout gridLayoutG = new GridBagLayout();

    FlowLayout flowLayoutB = new FlowLayout();

    ButtonGroup groupA = new ButtonGroup();

    ButtonGroup groupB = new ButtonGroup();

    ButtonGroup groupC = new ButtonGroup();

    Border emptyBorder;

    JComboBox zoneCombo = new JComboBox();

    GridBagLayout gridLayoutH = new GridBagLayout();

    JPanel pagePanel = new JPanel();

    JSpinner spinnerA;

    JLabel spinnerLabelD = new JLabel();

    JPanel spinnerPanel = new JPanel();

    GridBagLayout gridLayoutI = new GridBagLayout();

    GridBagLayout gridLayoutJ = new GridBagLayout();

    JButton removeButton = new JButton();

    JButton clearButton = new JButton();

    MultimediaPanel mediaPanel;

    OptionsPanel mediaEditor;

    StringMatcher comparer = new StringMatcher();

    // ------------------------------------
    // encoded literal strings
    // ------------------------------------
    private static String[] encodedStrings = {
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")), decode(decodeKey("")),
	    decode(decodeKey(""))
    };

    static {
	messages = ResourceBundle.getBundle(decode(decodeKey("")));
	labels = ResourceBundle.getBundle(decode(decodeKey("")));
    }

    public SettingsPanel(JDialog owner, int deviceId, ClientInfo server) {
	try {
	    this.owner = owner;
	    this.deviceId = deviceId;
	    FileHandler fh = AppUtils.getFileHandler();
	    log.removeHandler(fh);
	    log.addHandler(fh);
	    log.setLevel(fh.getLevel());
	    log.entering(getClass().getName(), encodedStrings[126]);
	    this.server = server;
	    // Load the text of the empty first item.
	    emptyItem = localized(encodedStrings[115], encodedStrings[61]);
	    // Load the localized table column names.
	    loadColumnNames();
	    // Create and lay out the components.
	    initComponents();
	    // Load the table.
	    loadTable();
	    // Select the stored default zone.
	    checkDefault();
	    if (radioD.isSelected()) {
		spinnerB.setEnabled(false);
	    }
	    // Enable or disable buttons based on other controls' status.
	    updateButtons();
	    // Create the Multimedia tab.
	    initMultimediaTab();
	    // Done.
	    log.exiting(getClass().getName(), encodedStrings[126]);
	} catch (Exception ex) {
	    // A fatal error has occurred...
	    log.throwing(getClass().getName(), encodedStrings[126], ex);
	    log.exiting(getClass().getName(), encodedStrings[126]);
	    ex.printStackTrace();
	}
    }

    /* ---------------------- Component Initialization ---------------------- */
    private void initComponents() throws Exception {
	log.entering(getClass().getName(), encodedStrings[170]);
	// Prepare empty title border substitute.
	emptyBorder = new TitledBorder(BorderFactory.createEtchedBorder(
		Color.white, new Color(148, 145, 140)), "");
	// Initialize application data.
	initData();
	// Instantiate border objects.
	borderH = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
		new Color(148, 145, 140)), localized(encodedStrings[164],encodedStrings[175]));
	etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(
		148, 145, 140));
	summaryBorder = new TitledBorder(BorderFactory.createEtchedBorder(
		Color.white, new Color(148, 145, 140)), localized(encodedStrings[184],encodedStrings[180]));
	infoBorder = new TitledBorder(BorderFactory.createEtchedBorder(
		Color.white, new Color(148, 145, 140)), localized(encodedStrings[157],encodedStrings[158]));
	listBorder = new TitledBorder(BorderFactory.createEtchedBorder(
		Color.white, new Color(148, 145, 140)), localized(encodedStrings[193],encodedStrings[147]));
	compoundBorder = BorderFactory.createCompoundBorder(summaryBorder,
		BorderFactory.createEmptyBorder(0, 10, 0, 0));
	borderC = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
		new Color(148, 145, 140)), localized(encodedStrings[152],encodedStrings[182]));
	borderD = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
		new Color(148, 145, 140)), localized(encodedStrings[174],encodedStrings[155]));
	borderE = new TitledBorder("");
	borderF = new TitledBorder("");
	borderG = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
		new Color(148, 145, 140)), localized(encodedStrings[203],encodedStrings[206]));
	// Attach listener(s).
	targetCombo.addActionListener(new TargetComboListener(this));
	// Lay out components.
	comboPanel.setBorder(null);
	comboPanel.setLayout(gridLayoutG);
	itemLabel.setText(localized(encodedStrings[208],encodedStrings[163]));
	targetLabel.setHorizontalAlignment(SwingConstants.LEFT);
	targetLabel.setHorizontalTextPosition(SwingConstants.LEFT);
	targetLabel.setText(localized(encodedStrings[186],encodedStrings[177]));
	setLayout(mainLayout);
	mainTab.setLayout(borderLayoutD);
	formPanel.setLayout(gridLayoutD);
	advancedTab.setLayout(borderLayoutB);
	mainTab.setMinimumSize(new Dimension(450, 350));
	summaryPanel.setBorder(compoundBorder);
	summaryPanel.setMinimumSize(new Dimension(230, 77));
	summaryPanel.setPreferredSize(new Dimension(230, 77));
	summaryPanel.setLayout(gridLayoutF);
	infoPanel.setBorder(infoBorder);
	infoPanel.setPreferredSize(new Dimension(200, 60));
	infoPanel.setLayout(borderLayoutE);
	root.setLayout(borderLayoutC);
	topPanel.setAlignmentX((float) 0.5);
	topPanel.setBorder(listBorder);
	topPanel.setLayout(gridLayoutE);
	comboPanel.setAlignmentX((float) 0.5);
	typeLabel.setText(localized(encodedStrings[200],encodedStrings[204]));
	descriptionLabel.setText(localized(encodedStrings[179],encodedStrings[151]));
	nameLabel.setText(localized(encodedStrings[205],encodedStrings[162]));
	tableScroll.setMinimumSize(new Dimension(170, 28));
	tableScroll.setPreferredSize(new Dimension(170, 48));
	upperPanel.setLayout(gridLayoutC);
	labelA.setHorizontalAlignment(SwingConstants.LEFT);
	labelA.setHorizontalTextPosition(SwingConstants.LEFT);
	labelA.setText(localized(encodedStrings[161],encodedStrings[194]));
	labelB.setAlignmentY((float) 0.0);
	labelB.setText(localized(encodedStrings[148],encodedStrings[197]));
	buttonPanel.setLayout(flowLayoutA);
	panelC.setBorder(borderC);
	panelC.setLayout(gridLayoutH);
	panelD.setLayout(gridLayoutA);
	panelD.setBorder(borderD);
	leftLabel.setText(localized(encodedStrings[150],encodedStrings[171]));
	rightLabel.setText(localized(encodedStrings[172],encodedStrings[189]));
	radioAll.setText(localized(encodedStrings[201],encodedStrings[199]));
	radioPartial.setText(localized(encodedStrings[185],encodedStrings[159]));
	spinnerLabelA.setHorizontalAlignment(SwingConstants.LEFT);
	spinnerLabelA.setText(localized(encodedStrings[173],encodedStrings[210]));
	spinnerLabelB.setRequestFocusEnabled(true);
	spinnerLabelB.setHorizontalAlignment(SwingConstants.LEFT);
	spinnerLabelB.setText(localized(encodedStrings[181],encodedStrings[207]));
	spinnerLabelC.setHorizontalAlignment(SwingConstants.LEFT);
	spinnerLabelC.setText(localized(encodedStrings[195],encodedStrings[167]));
	gridPanelA.setBorder(borderG);
	gridPanelA.setDebugGraphicsOptions(0);
	gridPanelA.setLayout(gridLayoutB);
	radioA.setText(localized(encodedStrings[160],encodedStrings[198]));
	radioB.setText(localized(encodedStrings[191],encodedStrings[154]));
	radioC.setText(localized(encodedStrings[160],encodedStrings[198]));
	radioD.setText(localized(encodedStrings[191],encodedStrings[154]));
	upperPanel.setMinimumSize(new Dimension(477, 185));
	upperPanel.setPreferredSize(new Dimension(477, 185));
	buttonPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
	previewButton.setText(localized(encodedStrings[202],encodedStrings[192]));
	flowLayoutA.setAlignment(FlowLayout.CENTER);
	flowLayoutA.setHgap(5);
	flowLayoutA.setVgap(15);
	assignButton.setText(localized(encodedStrings[149],encodedStrings[178]));
	buttonsPanel.setLayout(flowLayoutB);
	gridLayoutE.setRows(3);
	valueLabel.setText("");
	targetCombo.setMinimumSize(new Dimension(26, 21));
	targetCombo.setMinimumSize(new Dimension(69, 21));
	setEnabled(false);
	flowLayoutB.setAlignment(FlowLayout.RIGHT);
	pagePanel.setLayout(gridLayoutJ);
	spinnerA.setPreferredSize(new Dimension(40, 24));
	spinnerLabelD.setText(localized(encodedStrings[169],encodedStrings[187]));
	spinnerPanel.setLayout(gridLayoutI);
	spinnerPanel.setBorder(borderH);
	spinnerPanel.setMinimumSize(new Dimension(140, 40));
	spinnerPanel.setPreferredSize(new Dimension(140, 40));
	clearButton.setText(localized(encodedStrings[209],encodedStrings[188]));
	removeButton.setText(localized(encodedStrings[183],encodedStrings[165]));
	// Build hierarchy.
	buttonsPanel.add(clearButton, null);
	gridPanelA.add(labelB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(3, 4, 0, 21), 14, 3));
	upperPanel.add(panelD, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
		GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(
			25, 9, 0, 0), 0, -7));
	gridPanelA.add(spinnerLabelA, new GridBagConstraints(0, 2, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(0, 4, 0, 0), 14, 3));
	gridPanelA.add(spinnerB, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			5, 5, 0, 26), 10, 0));
	gridPanelA.add(defaultCombo, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			5, 5, 6, 20), 27, -3));
	gridPanelA.add(spinnerLabelC, new GridBagConstraints(0, 4, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(0, 4, 6, 7), 19, 6));
	gridPanelA.add(spinnerLabelB, new GridBagConstraints(0, 3, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(0, 4, 0, 0), 14, 3));
	upperPanel.add(panelC, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		new Insets(0, 10, 0, 0), 12, 8));
	comboPanel.add(targetCombo, new GridBagConstraints(1, 0, 1, 1, 1.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(12, 6, 0, 11), 30, -3));
	comboPanel.add(typeCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(7, 6, 13, 11), 30, -3));
	comboPanel.add(targetLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			12, 5, 0, 0), 35, 5));
	comboPanel.add(itemLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,
			5, 13, 0), 21, 5));
	topPanel.add(comboPanel, null);
	topPanel.add(summaryPanel, null);
	formPanel.add(infoPanel, new GridBagConstraints(1, 0, 16, 1, 0.6, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(0, 0, 0, 0), 66, 3));
	infoPanel.add(tableScroll, encodedStrings[153]);
	formPanel.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
			0, 0, 0, 10), -6, -9));
	advancedTab.add(upperPanel, encodedStrings[153]);
	advancedTab.add(buttonPanel, encodedStrings[156]);
	tableScroll.getViewport().add(table, null);
	topPanel.add(buttonsPanel, null);
	buttonsPanel.add(removeButton, null);
	buttonsPanel.add(assignButton, null);
	panelD.add(leftLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,
			6, 0, 7), 3, 5));
	panelD.add(rightLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			6, 9, 0), 3, 5));
	panelD.add(rightCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
			10, 6, 9, 1), 53, -3));
	panelD.add(leftCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,
			6, 0, 1), 53, -3));
	upperPanel.add(gridPanelA, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 0), 6, 10));
	gridPanelA.add(labelA, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			4, 0, 0), 14, 3));
	gridPanelA.add(radioD, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			0, 0, 6), 3, -7));
	gridPanelA.add(radioB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,
			0, 0, 6), 7, -4));
	gridPanelA.add(radioC, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			0, 0, 0), 3, -3));
	gridPanelA.add(radioAll, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			0, 0, 53), 0, 0));
	gridPanelA.add(radioA, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,
			0, 0, 0), 7, -4));
	gridPanelA.add(radioPartial, new GridBagConstraints(2, 1, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 6), 0, 0));
	buttonPanel.add(previewButton, null);
	pagePanel.add(spinnerPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,
			0, 284, 300), 33, 16));
	spinnerPanel.add(spinnerLabelD, new GridBagConstraints(0, 0, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(0, 5, 5, 0), 0, 0));
	spinnerPanel.add(spinnerA, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
			0, 5, 10, 10), 0, 0));
	mainTab.add(formPanel, encodedStrings[153]);
	panelC.add(zoneCombo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 0, 0), 100, 0));
	String s = localized(encodedStrings[176],encodedStrings[196]);
	tabs.add(mainTab, s);
	String s2 = localized(encodedStrings[168],encodedStrings[190]);
	tabs.add(advancedTab, s2);
	String s3 = localized(encodedStrings[166],encodedStrings[175]);
	tabs.add(pagePanel, s3);
	root.add(tabs, encodedStrings[153]);
	add(root, encodedStrings[153]);
	summaryPanel.add(detailLabel1, new GridBagConstraints(1, 1, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 0), 34, 0));
	summaryPanel.add(detailLabel2, new GridBagConstraints(1, 2, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 0), 13, 0));
	summaryPanel.add(valueLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			0, 0, 0), 38, 0));
	summaryPanel.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			0, 0, 0), 35, 0));
	summaryPanel.add(descriptionLabel, new GridBagConstraints(0, 2, 1, 1,
		1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 0), 55, 5));
	summaryPanel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			0, 0, 0), 67, 0));
	groupA.add(radioA);
	groupA.add(radioB);
	groupB.add(radioPartial);
	groupB.add(radioAll);
	groupC.add(radioC);
	groupC.add(radioD);
	// Add listeners to UI components.
	addListeners();
	log.exiting(getClass().getName(), encodedStrings[170]);
    }

    private void initData() {
	log.entering(getClass().getName(), encodedStrings[103]);
	initColorNames();
	initTargetCombo();
	initTypeCombo();
	initZoneCombo();
	initSpinners();
	log.exiting(getClass().getName(), encodedStrings[103]);
    }

    /* ----------------------- Initialization Utilities --------------------- */
    private void initSpinners() {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[91]);
	loadSettings();
	initRightCombo();
	initLeftCombo();
	leftCombo.removeItem(rightCombo.getSelectedItem());
	leftSelection = leftCombo.getSelectedItem();
	rightCombo.removeItem(leftCombo.getSelectedItem());
	rightSelection = rightCombo.getSelectedItem();
	initDefaultCombo();
	selectZone();
	int t = 5; // Default value of spinnerA.
	int p = 5; // Default value of spinnerB.
	if (settings.size() >= 10) {
	    t = Integer.parseInt(settings.get(0).toString());
	    if (t < 3) {
		t = 5;
	    }
	    p = Integer.parseInt(settings.get(6).toString());
	    if (p < 3) {
		p = 5;
	    }
	    // Get radio button selections.
	    if (settings.get(3).equals("")) {
		radioA.setSelected(true);
		if (joc) {
		    radioB.setSelected(true);
		}
	    } else {
		radioB.setSelected(true);
	    }
	    if (settings.get(4).equals("")) {
		radioAll.setSelected(true);
		if (joc) {
		    radioPartial.setSelected(true);
		}
	    } else {
		radioPartial.setSelected(true);
	    }
	    if (settings.get(5).equals("")) {
		radioC.setSelected(true);
		if (joc) {
		    radioD.setSelected(true);
		}
	    } else {
		radioD.setSelected(true);
	    }
	}
	// Initialize spinner models.
	CyclingSpinnerNumberModel model = new CyclingSpinnerNumberModel(t, 3,
		99, 1);
	spinnerA = new JSpinner(model);
	JSpinner.DefaultEditor editor = ((JSpinner.DefaultEditor) spinnerA
		.getEditor());
	if (editor != null) {
	    JFormattedTextField ftf = editor.getTextField();
	    if (ftf != null) {
		ftf.setEditable(false);
	    }
	}
	CyclingSpinnerNumberModel model2 = new CyclingSpinnerNumberModel(p, 3,
		99, 1);
	spinnerB = new JSpinner(model2);
	JSpinner.DefaultEditor editor2 = ((JSpinner.DefaultEditor) spinnerB
		.getEditor());
	if (editor2 != null) {
	    JFormattedTextField ftf = editor2.getTextField();
	    if (ftf != null) {
		ftf.setEditable(false);
	    }
	}
	log.exiting(getClass().getName(), encodedStrings[91]);
    }

    // Loads the stored settings of this device into "settings"; the other
    // methods expect at least ten values.
    private void loadSettings() {
	log.entering(getClass().getName(), encodedStrings[78]);
	String command = new StringBuffer().append(encodedStrings[79]).append(deviceId).toString();
	Vector propertyNames = new Vector(10);
	propertyNames.add(encodedStrings[83]);
	propertyNames.add(encodedStrings[70]);
	propertyNames.add(encodedStrings[80]);
	propertyNames.add(encodedStrings[73]);
	propertyNames.add(encodedStrings[82]);
	propertyNames.add(encodedStrings[84]);
	propertyNames.add(encodedStrings[74]);
	propertyNames.add(encodedStrings[72]);
	propertyNames.add(encodedStrings[81]);
	propertyNames.add(encodedStrings[76]);
	settingNames = propertyNames;
	try {
	    settings = server.queryRows(command, propertyNames);
	    if (settings.size() == 0) {
		// No matching row. Ask the server to create it for this device.
		if (server.executeUpdate(new StringBuffer().append(encodedStrings[71]).append(deviceId).append("").toString())) {
		    // Success. Reload the settings.
		    settings = server.queryRows(command, propertyNames);
		    if (settings.size() == 0) {
			throw new Exception(new StringBuffer().append(encodedStrings[75]).append(deviceId).append(encodedStrings[77]).toString());
		    }
		}
	    }
	    // Keep only the first row.
	    settings = (Vector) settings.get(0);
	} catch (Exception ex) {
	    // Report the failure.
	    logInfo(new StringBuffer().append(encodedStrings[69]).append(deviceId).append(encodedStrings[26]).append(ex.getMessage()).toString());
	}
	// Done.
	log.exiting(getClass().getName(), encodedStrings[78]);
    }

    /* ------------------------------ Data I/O ------------------------------ */
    private void saveSettings() {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[38]);
	StringBuffer s = new StringBuffer();
	// Accumulate properties that were set to new values, if they were loaded.
	if (settings.size() >= 10) {
	if (!settings.get(0).equals(spinnerA.getValue().toString().trim())) {
	    s.append(new StringBuffer().append(encodedStrings[37]).append(spinnerA.getValue().toString().trim()).append("").toString());
	}
	if (!settings.get(1).equals(new StringBuffer().append(zoneCombo.getSelectedIndex() + 1).append("").toString())) {
	    s.append(new StringBuffer().append(encodedStrings[23]).append(zoneCombo.getSelectedIndex() + 1).append("").toString());
	}
	if (radioA.isSelected() && !settings.get(3).equals("")) {
	    s.append(encodedStrings[30]);
	    if (joc) {
		// Determine whether the value has changed.
		if (radioB.isSelected()) {
		    if (!settings.get(3).equals("")) {
			s.append(encodedStrings[31]);
		    }
		}
	    }
	} else if (radioB.isSelected() && !settings.get(3).equals("")) {
	    s.append(encodedStrings[31]);
	}
	if (radioAll.isSelected() && !settings.get(4).equals("")) {
	    s.append(encodedStrings[25]);
	    if (joc) {
		// Determine whether the value has changed.
		if (radioPartial.isSelected()) {
		    if (!settings.get(4).equals("")) {
			s.append(encodedStrings[34]);
		    }
		}
	    }
	} else if (radioPartial.isSelected() && !settings.get(4).equals("")) {
	    s.append(encodedStrings[34]);
	}
	if (radioC.isSelected() && !settings.get(5).equals("")) {
	    s.append(encodedStrings[27]);
	    if (joc) {
		// Determine whether the value has changed.
		if (radioD.isSelected()) {
		    if (!settings.get(5).equals("")) {
			s.append(encodedStrings[39]);
		    }
		}
	    }
	} else if (radioD.isSelected() && !settings.get(5).equals("")) {
	    s.append(encodedStrings[39]);
	}
	if (!settings.get(6).equals(spinnerB.getValue().toString().trim())) {
	    s.append(new StringBuffer().append(encodedStrings[36]).append(spinnerB.getValue().toString().trim()).append("").toString());
	}
	if (!settings.get(7).equals(new StringBuffer().append("").append(indexOfColor(leftCombo.getSelectedItem()) + 1).toString())) {
	    s.append(new StringBuffer().append(encodedStrings[24]).append(indexOfColor(leftCombo.getSelectedItem()) + 1).append("").toString());
	}
	if (!settings.get(8).equals(new StringBuffer().append("").append(indexOfColor(rightCombo.getSelectedItem()) + 1).toString())) {
	    s.append(new StringBuffer().append(encodedStrings[33]).append(indexOfColor(rightCombo.getSelectedItem()) + 1).append("").toString());
	}
	if (!settings.get(9).equals(new StringBuffer().append(zoneNumber(defaultCombo.getSelectedItem().toString())).append("").toString())) {
	    s.append(new StringBuffer().append(encodedStrings[29]).append(zoneNumber(defaultCombo.getSelectedItem().toString())).toString());
	}
	}
	if (s.length() > 0) {
	    if (s.charAt(s.length() - 1) == ',')
		s = s.deleteCharAt(s.length() - 1);
	    s.insert(0, encodedStrings[35]);
	    s.append(new StringBuffer().append(encodedStrings[32]).append(deviceId).toString());
	    // Save the designated property changes to the server.
	    try {
		server.executeUpdate(s.toString());
	    } catch (Exception ex) {
		logInfo(new StringBuffer().append(AppUtils.getLogPrefix())
			.append(encodedStrings[40]).append(
				encodedStrings[28])
			.append(deviceId)
			.append(encodedStrings[26]).append(ex.getMessage())
			.toString());
		log.exiting(getClass().getName(), encodedStrings[38]);
		return;
	    }
	    applied = true;
	    loadSettings();
	}
	if (mediaPanel != null) {
	    if (!mediaPanel.isOptionsChanged() || !mediaPanel.saveOptions()) {
		log.exiting(getClass().getName(), encodedStrings[38]);
		return;
	    }
	    applied = true;
	    if (!joc) {
		log.exiting(getClass().getName(), encodedStrings[38]);
		return;
	    }
	}
	if (mediaEditor != null) {
	    if (deviceId == 0 || mediaEditor.hasChanges()) {
		if (mediaEditor.saveToStore()) {
		    applied = true;
		}
	    }
	}
	log.exiting(getClass().getName(), encodedStrings[38]);
	return;
    }

    // Saves the target table to the server.
    private void saveTable() {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[96]);
	if (!isDirty()) {
	    log.exiting(getClass().getName(), encodedStrings[96]);
	    return;
	}
	Vector statements = new Vector(0);
	try {
	    DefaultTableModel model = (DefaultTableModel) table.getModel();
	    int limit = table.getRowCount();
	    int i = 0;
	    while (i < limit) {
		statements
			.add(new StringBuffer().append(encodedStrings[97]).append(deviceId).append("")
				.append(zoneNumber(model.getValueAt(i, 0).toString())).append("")
				.append(Long.parseLong(model.getValueAt(i, 2).toString(), 16)).append("").toString());
		++i;
		if (joc) {
		    break;
		}
	    }
	    statements.insertElementAt(new StringBuffer().append(encodedStrings[98]).append(deviceId).toString(), 0);
	    // Transfer the contents to the target table.
	    if (!server.executeBatch(statements))
		logInfo(new StringBuffer()
			.append(AppUtils.getLogPrefix())
			.append(encodedStrings[100]).append(encodedStrings[101])
			.append(deviceId).append(encodedStrings[99]).toString());
	} catch (Exception ex) {
	    logInfo(new StringBuffer().append(AppUtils.getLogPrefix()).append(encodedStrings[100]).append(encodedStrings[102]).append(
		    statements).append(encodedStrings[99]).append(ex.getMessage()).toString());
	}
	log.exiting(getClass().getName(), encodedStrings[96]);
    }

    /* ---------------------- Event Handler Management ---------------------- */
    private void addListeners() {
	log.entering(getClass().getName(), encodedStrings[6]);
	// Add action handlers
	assignButton.addActionListener(new AssignButtonListener(this));
	targetCombo.addActionListener(new TargetSelectionListener(this));
	typeCombo.addActionListener(new TypeComboListener(this));
	previewButton.addActionListener(new PreviewButtonListener(this));
	radioA.addActionListener(new RadioAListener(this));
	radioB.addActionListener(new RadioBListener(this));
	radioC.addActionListener(new RadioCListener(this));
	radioD.addActionListener(new RadioDListener(this));
	defaultCombo.addActionListener(new DefaultComboListener(this));
	table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
	table.addKeyListener(new TableKeyListener(this));
	addKeyListener(new PanelKeyListener(this));
	removeButton.addActionListener(new RemoveButtonListener(this));
	clearButton.addActionListener(new ClearButtonListener(this));
	rightCombo.addActionListener(new RightComboListener(this));
	leftCombo.addActionListener(new LeftComboListener(this));
	log.exiting(getClass().getName(), encodedStrings[6]);
	return;
    }

    // Selects the current zone in the Zones combo box. Assumes no zone is
    // selected if there are less that 10 elements in "settings".
    private void selectZone() {
	log.entering(getClass().getName(), encodedStrings[232]);
	if (settings.size() >= 10) {
	    int z = Integer.parseInt(settings.get(1).toString()) - 1;
	    if (z > zoneCombo.getMaximumRowCount() || z < 0) {
		logInfo(new StringBuffer().append(encodedStrings[233]).append(z).toString());
		z = 0;
	    }
	    zoneCombo.setSelectedIndex(z);
	}
	log.exiting(getClass().getName(), encodedStrings[232]);
    }

    // Instantiate the default zone combo box.
    private void initDefaultCombo() {
	log.entering(getClass().getName(), encodedStrings[234]);
	defaultCombo = new JComboBox(zoneNames);
	defaultCombo.insertItemAt(emptyItem, 0);
	log.exiting(getClass().getName(), encodedStrings[234]);
    }

    private void initRightCombo() {
	log.entering(getClass().getName(), encodedStrings[136]);
	// Fill the combo box with a copy of the colour names.
	rightCombo = new JComboBox(colorNames.clone());
	if (settings.size() >= 10) {
	    // Determine if the stored index is available.
	    int i = Integer.parseInt(settings.get(8).toString()) - 1;
	    if (i < 0 || i >= rightCombo.getItemCount()) {
		logInfo(new StringBuffer().append(encodedStrings[137]).append(i).toString());
		i = 8; // Default selection.
	    }
	    rightCombo.setSelectedIndex(i);
	    if (ConfigFlags.enabled)
		rightCombo.setSelectedIndex(8);
	} else {
	    rightCombo.setSelectedIndex(8);
	}
	log.exiting(getClass().getName(), encodedStrings[136]);
    }

    private void initLeftCombo() {
	log.entering(getClass().getName(), encodedStrings[3]);
	// Fill the combo box with a copy of the colour names.
	leftCombo = new JComboBox(colorNames.clone());
	if (settings.size() >= 10) {
	    // Determine if the stored index is available.
	    int i = Integer.parseInt(settings.get(7).toString()) - 1;
	    if (i < 0 || i >= leftCombo.getItemCount()) {
		logInfo(new StringBuffer().append(encodedStrings[2]).append(i).toString());
		i = 0; // Default selection.
	    }
	    leftCombo.setSelectedIndex(i);
	    if (ConfigFlags.enabled)
		leftCombo.setSelectedIndex(0);
	} else {
	    leftCombo.setSelectedIndex(0);
	}
	log.exiting(getClass().getName(), encodedStrings[3]);
    }

    private void initZoneCombo() {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[22]);
	StringTokenizer s = new StringTokenizer(localized(encodedStrings[20],encodedStrings[21]), "");
	while (s.hasMoreTokens()) {
	    zoneCombo.addItem(s.nextToken());
	    if (joc)
		break;
	}
	log.exiting(getClass().getName(), encodedStrings[22]);
    }

    // Loads the zone names from the resource bundle and creates the target
    // combo box from them.
    private void initTargetCombo() {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[228]);
	try {
	    StringTokenizer st = new StringTokenizer(messages
		    .getString(encodedStrings[231]), "");
	    int len = st.countTokens();
	    if (len > 0) {
		zoneNames = new String[len];
		for (int i = 0; i < len; i++) {
		    zoneNames[i] = st.nextToken();
		    if (joc)
			break;
		}
	    }
	    if (len <= 0 || joc) {
		throw new Exception(new StringBuffer().append(encodedStrings[229]).append(st).append("").toString());
	    }
	} catch (Exception ex) {
	    logInfo(new StringBuffer().append(encodedStrings[230]).append(ex.getMessage()).toString());
	}
	targetCombo = new JComboBox(zoneNames);
	log.exiting(getClass().getName(), encodedStrings[228]);
    }

    // Loads the localized colour names into "colorNames"; the defaults stay on
    // failure.
    private void initColorNames() {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[92]);
	try {
	    StringTokenizer st = new StringTokenizer(localized(
		    encodedStrings[95], ""), "");
	    int len = st.countTokens();
	    if (len > 0) {
		colorNames = new String[len];
		for (int i = 0; i < len; i++) {
		    colorNames[i] = st.nextToken();
		    if (joc)
			break;
		}
	    }
	    if (len <= 0 || joc) {
		throw new Exception(new StringBuffer().append(encodedStrings[94]).append(st).append("").toString());
	    }
	} catch (Exception ex) {
	    logInfo(new StringBuffer().append(encodedStrings[93]).append(ex.getMessage()).toString());
	}
    }

    /* ------------------------------ Utilities ----------------------------- */
    // Selects the type that belongs to the selected target and updates the
    // preview labels.
    private void onTargetChanged() {
	log.entering(getClass().getName(), encodedStrings[4]);
	String k = targetCombo.getSelectedItem().toString();
	String c = lookupCode(k);
	if (c.trim().length() > 14) {
	    String key = new StringBuffer().append("").append(Long.parseLong(c, 16)).toString();
	    selectEntry(key);
	    if (ConfigFlags.enabled)
		selectEntry(c);
	} else {
	    selectEntry(c);
	}
	updatePreviewLabels();
	findTargetRowIndex(k);
	log.exiting(getClass().getName(), encodedStrings[4]);
    }

    private void refreshSelections() {
	log.entering(getClass().getName(), encodedStrings[127]);
	java.awt.Color c = colorFor(rightCombo.getSelectedIndex(), false);
	c = colorFor(leftCombo.getSelectedIndex(), true);
	String t = "";
	t = defaultCombo.getSelectedItem().toString().trim();
	log.exiting(getClass().getName(), encodedStrings[127]);
    }

    private void updateRadioButtons() {
	// Enable or disable the radio buttons according to the user's
	// selection.
	if (radioA.isSelected()) {
	    radioAll.setEnabled(true);
	    radioPartial.setEnabled(true);
	    radioC.setEnabled(true);
	    radioD.setEnabled(true);
	    if (!radioC.isSelected()) {
		return;
	    }
	    spinnerB.setEnabled(true);
	    if (!ConfigFlags.enabled)
		return;
	}
	radioAll.setEnabled(false);
	radioPartial.setEnabled(false);
	radioC.setEnabled(false);
	radioD.setEnabled(false);
	spinnerB.setEnabled(false);
    }

    // Loads the type rows (name, code) from the server into "rows", sorted
    // by name, with an empty heading row first.
    private void loadTypeRows() {
	log.entering(getClass().getName(), encodedStrings[60]);
	rows = new Vector(2);
	rows.add(encodedStrings[53]);
	rows.add(encodedStrings[56]);
	try {
	    String command = new StringBuffer().append(encodedStrings[57]).append(deviceId).append("").toString();
	    Vector names = new Vector(1);
	    names.add(encodedStrings[62]);
	    String key = new StringBuffer().append(encodedStrings[64]).append(deviceId).toString();
	    Vector result = server.queryRows(key, names);
	    {
		if (result.size() == 1) {
		    if (((Vector) result.get(0)).get(0).toString().trim()
			    .equalsIgnoreCase(encodedStrings[63])) {
			command = encodedStrings[59];
		    }
		}
	    }
	    rows = server.queryRows(command, rows);
	} catch (Exception ex) {
	    // Report the failure; only the heading row is left.
	    logInfo(new StringBuffer().append(encodedStrings[58]).append(deviceId).append(encodedStrings[16]).append(
		    ex.getMessage()).toString());
	    rows = new Vector(0);
	}
	// Sort the rows alphabetically by Name.
	Collections.sort(rows, new ColumnComparator(0));
	// Add the heading to the vector.
	Vector heading = new Vector(2);
	heading.add(encodedStrings[61]);
	heading.add(encodedStrings[61]);
	rows.add(0, heading);
	log.exiting(getClass().getName(), encodedStrings[60]);
    }

    // Loads the type rows and fills the type combo box with their names.
    private void initTypeCombo() {
	boolean joc = ConfigFlags.enabled;
	// Load the table information.
	log.entering(getClass().getName(), encodedStrings[68]);
	loadTypeRows();
	Vector names = new Vector(rows.size() + 1);
	int i = 0;
	while (i < rows.size()) {
	    names.add(((Vector) rows.get(i)).get(0).toString());
	    ++i;
	    if (joc)
		break;
	}
	// Populate the combo box model with type names.
	typeCombo = new JComboBox(names);
	if (typeCombo.getItemCount() < 2) {
	    assignButton.setEnabled(false);
	}
	log.exiting(getClass().getName(), encodedStrings[68]);
    }

    // Update the preview labels for the selected type.
    private void updatePreviewLabels() {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[241]);
	// The row of the selected type.
	Vector selection = (Vector) rows.get(typeCombo
		.getSelectedIndex());
	if (selection.get(1).toString().trim().length() > 0
		&& !selection.get(1).toString().trim().equals(emptyItem)) {
	    valueLabel.setText(AppUtils.formatCode(selection.get(1).toString()));
	    // Query the details of the selected type.
	    String c = new StringBuffer().append(encodedStrings[235]).append(selection.get(1)).append("").toString();
	    try {
		Vector f = new Vector(2);
		f.add(encodedStrings[237]);
		f.add(encodedStrings[245]);
		Vector result = server.queryRows(c, f);
		if (result.size() == 1) {
		    result = (Vector) result.get(0);
		    detailLabel1.setText(result.get(0).toString());
		    detailLabel2.setText(AppUtils.formatCode(result.get(1).toString()));
		    if (joc) {
			throw new Exception(new StringBuffer().append(encodedStrings[240]).append(
				result.toString()).toString());
		    }
		} else {
		    throw new Exception(new StringBuffer().append(encodedStrings[240]).append(
			    result.toString()).toString());
		}
	    } catch (Exception ex) {
		// Report the failure.
		logInfo(new StringBuffer().append(encodedStrings[242]).append(
			AppUtils.formatCode(selection.get(1).toString()))
			.append(encodedStrings[16]).append(ex.getMessage())
			.toString());
		detailLabel1.setText(localized(encodedStrings[239],encodedStrings[243]));
		detailLabel2.setText(localized(encodedStrings[239],encodedStrings[243]));
	    }
	    if (joc) {
		valueLabel.setText(encodedStrings[236]);
		detailLabel1.setText(encodedStrings[238]);
		detailLabel2.setText(encodedStrings[244]);
	    }
	} else {
	    valueLabel.setText(encodedStrings[236]);
	    detailLabel1.setText(encodedStrings[238]);
	    detailLabel2.setText(encodedStrings[244]);
	}
	log.exiting(getClass().getName(), encodedStrings[241]);
    }

    private void noop() {
    }

    // Loads the table rows (zone name, type name, code) of this device from
    // the server.
    private void loadTable() {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[14]);
	DefaultTableModel tm = (DefaultTableModel) table.getModel();
	// Table initialization code.
	tableScroll.getViewport().add(table, null);
	Vector result = null;
	Vector selectColumns = new Vector(3);
	selectColumns.add(encodedStrings[17]);
	selectColumns.add(encodedStrings[13]);
	String key = new StringBuffer().append(encodedStrings[12]).append(deviceId).toString();
	try {
	    // Obtain the results set.
	    result = server.queryRows(key, selectColumns);
	    int i = 0;
	    while (i < result.size()) {
		Vector stuff = (Vector) result.get(i);
		// Replace the zone number with its zone name.
		stuff.set(0, zoneNameAt(Integer.parseInt(stuff.get(0).toString()) - 1));
		// Rows without a zone name are dropped.
		if (stuff.get(0).toString().trim().length() == 0) {
		    result.remove(i);
		    --i;
		    if (joc) {
			updateDefaultItem(stuff.get(0).toString(), true);
			stuff.insertElementAt(typeName(stuff.get(1).toString()), 1);
			stuff.set(2, AppUtils.formatCode(stuff.get(2).toString()));
		    }
		} else {
		    // Take the zone out of the default combo box.
		    updateDefaultItem(stuff.get(0).toString(), true);
		    // Insert the type name before the code.
		    stuff.insertElementAt(typeName(stuff.get(1).toString()), 1);
		    stuff.set(2, AppUtils.formatCode(stuff.get(2).toString()));
		}
		++i;
		if (joc)
		    break;
	    }
	} catch (Exception ex) {
	    // Report the failure and create an empty result Vector.
	    logInfo(new StringBuffer().append(encodedStrings[15]).append(deviceId).append(encodedStrings[16]).append(
		    ex.getMessage()).toString());
	    result = new Vector(0);
	}
	// Sort the result vector by the first field.
	Collections.sort(result, new ColumnComparator(0));
	// Populate the table.
	tm.setDataVector(result, columnNames);
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	tableScroll.getViewport().setBackground(Color.white);
	configureTable();
	// Done with table population.
	log.exiting(getClass().getName(), encodedStrings[14]);
    }

    // Returns the code of the table row whose first column equals name, or
    // an empty string.
    private String lookupCode(String name) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[139], name);
	DefaultTableModel model = (DefaultTableModel) table.getModel();
	int si = table.getRowCount();
	// Perform a linear search.
	int r = 0;
	while (r < si) {
	    // Check for a match for the value.
	    if (name.equals(model.getValueAt(r, 0))) {
		log.exiting(getClass().getName(), encodedStrings[139], model.getValueAt(r, 2));
		return model.getValueAt(r, 2).toString();
	    }
	    ++r;
	    if (joc)
		break;
	}
	log.exiting(getClass().getName(), encodedStrings[139], encodedStrings[138]);
	return "";
    }

    // Returns the index of the table row whose first column equals name, or
    // -1 on failure.
    private int findTargetRowIndex(String name) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[134], name);
	DefaultTableModel model = (DefaultTableModel) table.getModel();
	int limit = table.getRowCount();
	// Perform a linear search.
	int i = 0;
	while (i < limit) {
	    // Check for a match for the value.
	    if (name.equals(model.getValueAt(i, 0))) {
		log
			.exiting(getClass().getName(), encodedStrings[134], model.getValueAt(i,
				0));
		return i;
	    }
	    ++i;
	    if (joc)
		break;
	}
	log.exiting(getClass().getName(), encodedStrings[134], encodedStrings[135]);
	return -1;
    }

    // Selects the type whose code matches, or the first entry.
    private void selectEntry(String code) {
	boolean joc = ConfigFlags.enabled;
	int index = 0;
	int i = 0;
	while (i < rows.size()) {
	    if (((Vector) rows.get(i)).get(1).equals(code)) {
		index = i;
		if (!joc)
		    break;
	    }
	    ++i;
	    if (joc)
		break;
	}
	typeCombo.setSelectedIndex(index);
    }

    // Returns the index of an entry given its code, or -1 if none.
    private int indexOfEntry(String code) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[11], code);
	int index = -1;
	int i = 0;
	while (i < rows.size()) {
	    if (((Vector) rows.get(i)).get(1).equals(code)) {
		index = i;
		if (!joc)
		    break;
	    }
	    ++i;
	    if (joc)
		break;
	}
	log.exiting(getClass().getName(), encodedStrings[11], new Integer(index));
	return index;
    }

    // Returns the index of a colour name, or zero if it is not found.
    private int indexOfColor(Object colorName) {
	boolean joc = ConfigFlags.enabled;
	int i = 0;
	while (i < colorNames.length) {
	    if (colorNames[i].equals(colorName)) {
		return i;
	    }
	    ++i;
	    if (joc)
		break;
	}
	return 0;
    }

    // Returns the code of the type row at the given index, or an empty
    // string for the heading row.
    private String typeCodeAt(int index) {
	log.entering(getClass().getName(), encodedStrings[10], new Integer(index));
	if (index < 1) {
	    log.exiting(getClass().getName(), encodedStrings[10], encodedStrings[9]);
	    return "";
	}
	log.exiting(getClass().getName(), encodedStrings[10], ((Vector) rows.get(index))
		.get(1));
	return ((Vector) rows.get(index)).get(1).toString();
    }

    // Returns the type name for a type code, or a default value if not
    // found.
    private String typeName(String typeCode) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[86], typeCode);
	int i = 0;
	while (i < rows.size()) {
	    if (((Vector) rows.get(i)).get(1).toString().equals(typeCode)) {
		log.exiting(getClass().getName(), encodedStrings[86], ((Vector) rows.get(i))
			.get(0));
		return ((Vector) rows.get(i)).get(0).toString();
	    }
	    ++i;
	    if (joc)
		break;
	}
	log.exiting(getClass().getName(), encodedStrings[86], encodedStrings[9]);
	return encodedStrings[85];
    }

    // Adds, changes or (for an empty dtcType) removes the table row of
    // dtcName.
    private void addOrUpdateRow(String dtcName, String dtcType) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[8], new Object[] {
		dtcName, dtcType
	});
	// Set when dtcName already has a row.
	boolean found = false;
	DefaultTableModel model = (DefaultTableModel) table.getModel();
	int limit = table.getRowCount();
	int ret = -1;
	// Code for insertion into the table.
	String rowName = AppUtils.formatCode(dtcType);
	// Perform a linear search for the row of dtcName or its insertion
	// point.
	int i = 0;
	while (i < limit) {
	    String gCode = model.getValueAt(i, 0).toString();
	    skipCheck: {
		compared: {
		    if (gCode.trim().length() == dtcName.trim().length()) {
			ret = comparer.compare(dtcName, model.getValueAt(i, 0));
			if (!joc) {
			    break compared;
			}
		    }
		    // Compare the trailing numbers.
		    if (gCode.lastIndexOf("") != -1 && dtcName.lastIndexOf("") != -1) {
			int l = Integer.parseInt(gCode.substring(gCode.lastIndexOf("") + 1));
			int d = Integer.parseInt(dtcName.substring(dtcName.lastIndexOf("") + 1));
			if (l == d) {
			    ret = 0;
			    if (!joc) {
				break compared;
			    }
			}
			if (l <= d) {
			    break skipCheck;
			}
			ret = -1;
		    }
		}
		if (ret == 0) {
		    // dtcName exists in the table. Enter modification mode.
		    found = true;
		    if (!joc)
			break;
		}
		// A new row is inserted before the first greater name.
		if (ret < 0 && !joc) {
		    break;
		}
	    }
	    ++i;
	    if (joc)
		break;
	}
	if (found) {
	    // Check for de-association.
	    if (dtcType.trim().length() == 0) {
		model.removeRow(i);
		// Put the zone back into the default combo box.
		updateDefaultItem(dtcName, false);
		table.clearSelection();
		if (!joc) {
		    dirty = true;
		    updateButtons();
		    log.exiting(getClass().getName(), encodedStrings[8], encodedStrings[7]);
		    return;
		}
	    }
	    // Check if this type has already been associated with a
	    // different name.
	    int n = findTypeRowIndex(typeName(dtcType));
	    if (n != -1) {
		if (n == i) {
		    // Nothing changes.
		    return;
		}
		if (confirmOverwrite(model.getValueAt(n, 1).toString(), model
			.getValueAt(n, 0).toString()) != 0) {
		    // No, do nothing.
		    return;
		}
		// Update the pull-down lists.
		updateDefaultItem(model.getValueAt(n, 0).toString(), false);
		updateDefaultItem(dtcName, true);
		if (i != -1) {
		    model.removeRow(i);
		}
		model.setValueAt(dtcName, (i < n) ? n - 1 : n, 0);
		// Sort the vector.
		Vector newValues = model.getDataVector();
		Collections.sort(newValues, new ColumnComparator(0));
		model.setDataVector(newValues, columnNames);
		findTargetRowIndex(dtcName);
		dirty = true;
		updateButtons();
		return;
	    }
	    // The type is new. Offer the option to overwrite.
	    if (confirmOverwrite(model.getValueAt(i, 1).toString(), model
		    .getValueAt(i, 0).toString()) != 0) {
		// No, do nothing.
		return;
	    }
	    // Overwrite the type and code in the table model.
	    model.setValueAt(rowName, i, 2);
	    model.setValueAt(typeName(dtcType), i, 1);
	    // Flag the table as modified.
	    if (!joc) {
		dirty = true;
		updateButtons();
		log.exiting(getClass().getName(), encodedStrings[8], encodedStrings[7]);
		return;
	    }
	}
	// If there is no code, do nothing.
	if (dtcType.trim().length() <= 0) {
	    log.exiting(getClass().getName(), encodedStrings[8]);
	    return;
	}
	// Check if this type has already been associated with another name.
	int n = findTypeRowIndex(typeName(dtcType));
	if (n != -1) {
	    if (confirmOverwrite(model.getValueAt(n, 1).toString(), model
		    .getValueAt(n, 0).toString()) != 0) {
		// No, do nothing.
		return;
	    }
	    // Update the pull-down lists.
	    updateDefaultItem(model.getValueAt(n, 0).toString(), false);
	    updateDefaultItem(dtcName, true);
	    model.setValueAt(dtcName, n, 0);
	    // Sort the vector.
	    Vector newValues = model.getDataVector();
	    Collections.sort(newValues, new ColumnComparator(0));
	    model.setDataVector(newValues, columnNames);
	    findTargetRowIndex(dtcName);
	    dirty = true;
	    updateButtons();
	    return;
	}
	// Create a new vector for populating the table.
	Vector stuff = new Vector(3);
	stuff.add(dtcName);
	stuff.add(typeName(dtcType));
	stuff.add(rowName);
	// Append to the end.
	if (i == limit) {
	    model.addRow(stuff);
	    if (joc) {
		model.insertRow(i, stuff);
	    }
	} else {
	    model.insertRow(i, stuff);
	}
	// Update the pull-down lists.
	updateDefaultItem(dtcName, true);
	findTargetRowIndex(dtcName);
	if (joc) {
	    log.exiting(getClass().getName(), encodedStrings[8]);
	    return;
	}
	dirty = true;
	updateButtons();
	log.exiting(getClass().getName(), encodedStrings[8], encodedStrings[7]);
    }

    // Creates a color based on its color code.
    private Color colorFor(int colorCode, boolean preferWhite) {
	switch (colorCode) {
	case 0:
	    return Color.black;
	case 1:
	    return Color.blue;
	case 2:
	    return Color.cyan;
	case 3:
	    return Color.darkGray;
	case 4:
	    return Color.green;
	case 5:
	    return Color.red;
	case 6:
	    return Color.white;
	case 7:
	    return Color.yellow;
	case 8:
	    return Color.gray;
	}
	// If we've made it this far, return the default color based on the
	// preferWhite flag.
	if (preferWhite) {
	    return Color.white;
	} else {
	    return Color.blue;
	}
    }

    // Returns the zone name at the given index, or an empty string.
    private String zoneNameAt(int index) {
	if (index >= 0 && index < zoneNames.length) {
	    return zoneNames[index];
	}
	return "";
    }

    // Returns the one-based number of a zone name, or zero if not found.
    private int zoneNumber(String name) {
	boolean joc = ConfigFlags.enabled;
	int i = 0;
	while (i < zoneNames.length) {
	    if (zoneNames[i].equals(name)) {
		return i + 1;
	    }
	    ++i;
	    if (joc)
		break;
	}
	return 0;
    }

    // Finds an element's index in a combo box model by a linear search.
    // With ignoreCase set, the index of the equal element is returned;
    // otherwise the insertion point for modelValue. Returns -1 if none.
    private int findItemIndex(ComboBoxModel model, String modelValue,
	    boolean ignoreCase) {
	boolean joc = ConfigFlags.enabled;
	int index = -1;
	// Perform a linear search.
	int i = 0;
	while (i < model.getSize()) {
	    String current = model.getElementAt(i).toString();
	    if (current.trim().length() == 0) {
		// Ignore empty elements.
		if (!joc) {
		    ++i;
		    continue;
		}
	    }
	    if (modelValue.compareTo(current) == 0 && ignoreCase) {
		index = i;
		if (!joc)
		    break;
	    }
	    if (!ignoreCase) {
		boolean sameLength = modelValue.length() == current.length();
		// Equal-length values that do not sort first are skipped.
		if (!sameLength || modelValue.compareTo(current) < 0) {
		    if (sameLength) {
			index = i;
			if (!joc)
			    break;
		    }
		    // Compare the numbers after the last 'F'.
		    if (modelValue.lastIndexOf('F') != -1) {
			if (current.lastIndexOf('F') != -1) {
			    int long1 = Integer
				    .parseInt(modelValue.substring(modelValue.lastIndexOf('F') + 1));
			    int long2 = Integer.parseInt(current.substring(current.lastIndexOf('F') + 1));
			    if (long1 < long2) {
				// Insert here.
				index = i;
				if (!joc)
				    break;
			    }
			}
		    }
		}
	    }
	    ++i;
	    if (joc)
		break;
	}
	return index;
    }

    // Adjusts the table's appearance. The table is read-only and table
    // header re-ordering is disabled.
    private void configureTable() {
	log.entering(getClass().getName(), encodedStrings[42]);
	TableColumnModel model = table.getColumnModel();
	// Set the table to read-only to prevent direct editing.
	table.setEnabled(false);
	// Size the first column for the last target name.
	FontMetrics met = getFontMetrics(getFont());
	int len = met.stringWidth(targetCombo.getItemAt(
		targetCombo.getItemCount() - 1).toString());
	model.getColumn(0).setPreferredWidth(len);
	int len2 = met.stringWidth(Long.toHexString(79390284513505280L));
	table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	table.setColumnSelectionAllowed(false);
	table.setRowSelectionAllowed(false);
	int xWidth = (int) tableScroll.getViewport().getViewRect().getWidth();
	// Prevent header reordering.
	table.getTableHeader().setReorderingAllowed(false);
	log.exiting(getClass().getName(), encodedStrings[42]);
    }

    private void showColorPreview() {
	this.log.entering(this.getClass().getName(), encodedStrings[5]);
	if (this.colorPreview == null) {
	    this.colorPreview = new ColorPreviewFrame();
	}
	Color highlight = colorFor(indexOfColor(rightCombo.getSelectedItem()), false);
	Color sourceColor = colorFor(indexOfColor(leftCombo.getSelectedItem()), true);
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	this.colorPreview.setLocation(computePosition(200, 20));
	this.colorPreview.setSourceColor(sourceColor);
	this.colorPreview.setHighlightColor(highlight);
	this.colorPreview.setVisible(true);
	this.log.exiting(this.getClass().getName(), encodedStrings[5]);
    }

    private void showMessage(String title, String message) {
	JOptionPane.showMessageDialog(this, message, title,
		JOptionPane.ERROR_MESSAGE);
    }

    /* --------------------------- Data Model Access -------------------------*/
    // Queries the type rows for the keys in the list.
    private Vector queryLookup(Vector keys) {
	log.entering(getClass().getName(), encodedStrings[54]);
	if (keys.size() == 0) {
	    return new Vector(0);
	}
	Vector result;
	Vector selectColumns = new Vector(2);
	selectColumns.add(encodedStrings[53]);
	selectColumns.add(encodedStrings[56]);
	// Construct a list from the keys for use in the query.
	String list = keys.toString().replace('[', '(').replace(']', ')');
	// Perform the query.
	String queryText = new StringBuffer().append(encodedStrings[52]).append(list).append("").toString();
	try {
	    result = server.queryRows(queryText, selectColumns);
	} catch (Exception ex) {
	    // Report the failure and return the empty vector.
	    logInfo(new StringBuffer().append(encodedStrings[51]).append(keys).append(encodedStrings[16]).append(
		    ex.getMessage()).toString());
	    log.exiting(getClass().getName(), encodedStrings[54], encodedStrings[9]);
	    return new Vector(0);
	}
	log.exiting(getClass().getName(), encodedStrings[54], new StringBuffer().append(encodedStrings[55]).append(
		result.size()).toString());
	return result;
    }

    // Queries the type rows in two steps: a lookup query for the keys, then
    // the main query with the lookup result as selection criteria.
    private Vector queryCodes(Vector keys) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[140]);
	Vector result;
	Vector selectColumns = new Vector(2);
	selectColumns.add(encodedStrings[53]);
	selectColumns.add(encodedStrings[56]);
	String list = keys.toString().replace('[', '(').replace(']',
		')');
	String baseQuery = encodedStrings[146];
	String queryText = new StringBuffer().append(encodedStrings[144]).append(list).append("").toString();
	try {
	    int len = list.length();
	    // Only query when the list has elements.
	    if (len > 2) {
		Vector f = new Vector(0);
		f.add(encodedStrings[142]);
		result = server.queryRows(queryText, f);
		// If the lookup query was not empty, execute the main query
		// using the lookup query's result as selection criteria.
		if (result.size() > 0) {
		    selectColumns = server.queryRows(new StringBuffer().append(baseQuery).append("").append(
			    result.toString().replaceAll(
				    encodedStrings[145], "").trim()).append("").toString(), selectColumns);
		    if (joc) {
			selectColumns.clear();
		    }
		}
		// Empty result from the lookup query.
		else {
		    selectColumns.clear();
		}
		if (joc) {
		    selectColumns.clear();
		}
	    }
	    // The list is empty.
	    else {
		selectColumns.clear();
	    }
	} catch (Exception ex) {
	    // Report the failure and return the empty vector.
	    logInfo(new StringBuffer().append(encodedStrings[51]).append(keys).append(encodedStrings[16]).append(
		    ex.getMessage()).toString());
	    log.exiting(getClass().getName(), encodedStrings[140], encodedStrings[9]);
	    return new Vector(0);
	}
	// Done.
	log.exiting(getClass().getName(), encodedStrings[140], new StringBuffer().append(
		encodedStrings[55]).append(selectColumns.size()).toString());
	return selectColumns;
    }

    // Queries the type rows for the given keys.
    private Vector queryPairs(Vector rows) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[133]);
	Vector result, selectColumns = new Vector(2);
	selectColumns.add(encodedStrings[53]);
	selectColumns.add(encodedStrings[56]);
	try {
	    StringBuffer query = new StringBuffer(encodedStrings[132]);
	    int i = 0;
	    while (i < rows.size()) {
		// Construct a list from the rows for use in the query.
		query.append(new StringBuffer().append("").append(rows.get(i)).append(encodedStrings[128]).toString());
		++i;
		if (joc)
		    break;
	    }
	    if (query.charAt(query.length() - 1) != ',') {
		log.exiting(getClass().getName(), encodedStrings[130], encodedStrings[9]);
		return new Vector(0);
	    }
	    // Remove the extra comma.
	    query.deleteCharAt(query.length() - 1);
	    query.append("");
	    result = server.queryRows(query.toString(), selectColumns);
	} catch (Exception ex) {
	    // Report the failure and return the empty vector.
	    logInfo(new StringBuffer().append(encodedStrings[129]).append(rows).append(encodedStrings[16]).append(
		    ex.getMessage()).toString());
	    log.exiting(getClass().getName(), encodedStrings[130], encodedStrings[131]);
	    return new Vector(0);
	}
	// Return the results.
	log.exiting(getClass().getName(), encodedStrings[130], new StringBuffer().append(
		encodedStrings[55]).append(result.size()).toString());
	return result;
    }

    // Loads the localized table column names into "columnNames".
    private void loadColumnNames() {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[50]);
	columnNames = new Vector(3);
	StringTokenizer s = new StringTokenizer(localized(encodedStrings[48],encodedStrings[49]), "");
	while (s.hasMoreTokens()) {
	    columnNames.add(s.nextToken());
	    if (joc)
		break;
	}
	log.exiting(getClass().getName(), encodedStrings[50]);
    }

    void onAction(ActionEvent ae) {
    }

    /* ----------------------------- Public Methods --------------------------*/
    // Returns true if the table has been modified.
    public boolean isDirty() {
	return dirty;
    }

    // Returns true if settings have been saved to the server.
    public boolean isApplied() {
	return applied;
    }

    // Saves the settings and the table; returns true if anything changed.
    public boolean commit() {
	saveSettings();
	saveTable();
	if (!isDirty() && !isApplied()) {
	    return false;
	} else {
	    return true;
	}
    }

    // Adds (bAdd) or removes the type rows returned by the query selected
    // by mode, and drops table rows whose types were removed. Always
    // returns true.
    public boolean fillFromSource(Vector items, boolean bAdd, int mode) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[41]);
	Vector result = new Vector(0);
	if (mode == 0) {
	    result = queryPairs(items);
	}
	if (mode == 1) {
	    result = queryLookup(items);
	}
	if (mode == 2) {
	    result = queryCodes(items);
	}
	DefaultComboBoxModel typeModel = (DefaultComboBoxModel) typeCombo
		.getModel();
	if (bAdd) {
	    // Test each returned code to determine if it already exists.
	    int i = 0;
	    while (i < result.size()) {
		if (indexOfEntry(((Vector) result.get(i)).get(1)
			.toString()) == -1) {
		    // Insert in alphabetical order.
		    String type = ((Vector) result.get(i)).get(0).toString().trim();
		    // Locate the insertion index.
		    int insertionPoint = findInsertIndex(type);
		    if (insertionPoint < rows.size()) {
			rows.insertElementAt(result.get(i), insertionPoint);
			typeModel.insertElementAt(type, insertionPoint);
			if (joc) {
			    rows.add(result.get(i));
			    typeModel.addElement(type);
			}
		    } else {
			// Append to the end of the vector.
			rows.add(result.get(i));
			typeModel.addElement(type);
		    }
		}
		++i;
		if (joc)
		    break;
	    }
	}
	if (!bAdd || joc) {
	    Vector deletedTypes = new Vector(0);
	    String typeInstanceNames = collectKeys();
	    // Remove returned types that the owner dialog does not use.
	    int i = 0;
	    while (i < result.size()) {
		Vector current = (Vector) result.get(i);
		int rIndex = indexOfEntry(current.get(1).toString().trim());
		if (rIndex != -1
			&& typeInstanceNames.indexOf(current.get(1).toString()) == -1) {
		    deletedTypes.add(AppUtils.formatCode(current.get(1).toString()));
		    rows.removeElementAt(rIndex);
		    typeModel.removeElementAt(rIndex);
		}
		++i;
		if (joc)
		    break;
	    }
	    // Remove all rows that correspond to deletions.
	    if (deletedTypes.size() > 0) {
		String unusedImages = deletedTypes.toString();
		DefaultTableModel tm = (DefaultTableModel) table.getModel();
		int limit = table.getRowCount();
		int i2 = 0;
		while (i2 < limit) {
		    String nextImage = tm.getValueAt(i2, 2).toString();
		    if (unusedImages.indexOf(nextImage) != -1) {
			// Delete the row and put its zone back into the default combo box.
			dirty = true;
			updateDefaultItem(tm.getValueAt(i2, 0).toString(), false);
			tm.removeRow(i2);
			// "Step back."
			--limit;
			--i2;
		    }
		    ++i2;
		    if (joc)
			break;
		}
		clearButton.setEnabled(table.getRowCount() > 0);
	    }
	}
	configureTable();
	if (typeCombo.getItemCount() < 2) {
	    assignButton.setEnabled(false);
	    if (joc)
		assignButton.setEnabled(true);
	} else {
	    assignButton.setEnabled(true);
	}
	log.exiting(getClass().getName(), encodedStrings[41], Boolean.TRUE);
	return true;
    }

    private void setDefaultEnabled(boolean flag) {
	defaultCombo.setEnabled(flag);
    }

    // Removes (bAssign) or restores a zone name in the default combo box.
    private void updateDefaultItem(String name, boolean bAssign) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[65], new Object[] {
		name, new Boolean(bAssign)
	});
	ComboBoxModel cm = defaultCombo.getModel();
	int index = findItemIndex(cm, name, bAssign);
	if (bAssign) {
	    // Log the action.
	    log.finest(new StringBuffer().append(encodedStrings[45]).append(name).append(encodedStrings[67]).append(
		    index).toString());
	    if (index < 0) {
		// No match was found.
		return;
	    }
	    defaultCombo.removeItemAt(index);
	    if (cm.getSize() < 2) {
		// Disable the default combo when only one item remains.
		setDefaultEnabled(false);
		if (!joc) {
		    log.exiting(getClass().getName(), encodedStrings[65]);
		    return;
		}
	    }
	    setDefaultEnabled(true);
	    if (!joc) {
		log.exiting(getClass().getName(), encodedStrings[65]);
		return;
	    }
	}
	if (index == -1) {
	    defaultCombo.addItem(name);
	    if (joc) {
		defaultCombo.insertItemAt(name, index);
	    }
	} else {
	    defaultCombo.insertItemAt(name, index);
	}
	setDefaultEnabled(true);
	// Log the action.
	log.finest(new StringBuffer().append(encodedStrings[47]).append(name).append(encodedStrings[66]).append(
		index).toString());
	log.exiting(getClass().getName(), encodedStrings[65]);
    }

    // Removes (bAssign) or restores a name in the target combo box, and
    // puts the previously removed name back.
    private void updateTargetItem(String name, boolean bAssign) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[44], new Object[] {
		name, new Boolean(bAssign)
	});
	int index = findItemIndex(targetCombo.getModel(),
		name, bAssign);
	if (bAssign) {
	    // Log the action.
	    log.finest(new StringBuffer().append(encodedStrings[45]).append(name).append(encodedStrings[46]).append(
		    index).toString());
	    if (index != -1) {
		targetCombo.removeItemAt(index);
	    }
	}
	if (!bAssign || (index != -1 && joc)) {
	    if (index == -1) {
		targetCombo.addItem(name);
		if (joc) {
		    targetCombo.insertItemAt(name, index);
		}
	    } else {
		targetCombo.insertItemAt(name, index);
	    }
	    // Log the action.
	    log
		    .finest(new StringBuffer().append(encodedStrings[47]).append(name).append(
			    encodedStrings[43]).append(index).toString());
	}
	if (previousName.trim().length() != 0) {
	    // Re-add the previously removed item.
	    int prevIndex = findItemIndex(targetCombo.getModel(),
		    previousName, false);
	    if (prevIndex == -1) {
		targetCombo.addItem(previousName);
		if (joc) {
		    targetCombo.insertItemAt(previousName, prevIndex);
		}
	    } else {
		targetCombo.insertItemAt(previousName, prevIndex);
	    }
	}
	previousName = name;
	log.exiting(getClass().getName(), encodedStrings[44]);
    }

    // Returns the index of the first row whose second column
    // matches the value of source, or -1.
    private int findTypeRowIndex(String source) {
	boolean joc = ConfigFlags.enabled;
	log.entering(getClass().getName(), encodedStrings[250], source);
	DefaultTableModel model = (DefaultTableModel) table.getModel();
	int si = table.getRowCount();
	// Perform a linear search.
	int r = 0;
	while (r < si) {
	    if (source.equals(model.getValueAt(r, 1))) {
		// Log the match as a series of key/value pairs.
		log.exiting(getClass().getName(), encodedStrings[250], new Object[] {
			new StringBuffer().append(encodedStrings[248]).append(model.getValueAt(r,
			0)).toString(),
			new StringBuffer().append(encodedStrings[247]).append(model.getValueAt(r,
			1)).toString(),
			new StringBuffer().append(encodedStrings[249]).append(model.getValueAt(r,
			2)).toString()
		});
		return r;
	    }
	    ++r;
	    if (joc)
		break;
	}
	log.exiting(getClass().getName(), encodedStrings[250], encodedStrings[246]);
	return -1;
    }

    /**
     * Prompts the user for confirmation before overwriting an existing table
     * row.
     * 
     * @param destination
     *            The destination name.
     * @param source
     *            The source name.
     * @return 0, if accepted; any other value indicates otherwise.
     */
    private int confirmOverwrite(String destination, String source) {
	Object[] arguments = new Object[] {
		"", ""
	};
	String yLabel = encodedStrings[198];
	String nLabel = encodedStrings[154];
	// Do not permit null arguments.
	if (destination != null) {
	    arguments[0] = destination;
	}
	if (source != null) {
	    arguments[1] = source;
	}
	// Build a message format for use in forming the body text.
	MessageFormat formatter = new MessageFormat("");
	String title = localized(encodedStrings[218],encodedStrings[216]);
	// Load the text and labels from the string bundle, and use
	// defaults if unsuccessful.
	try {
	    // Load the message pattern for use in message replacement.
	    formatter
		    .applyPattern(localized(encodedStrings[222],encodedStrings[221]));
	    // The message is OK; get the button text as well.
	    yLabel = messages.getString(encodedStrings[160]);
	    nLabel = messages.getString(encodedStrings[191]);
	} catch (MissingResourceException ex) {
	    // Keep the loaded pattern and the default button labels.
	    logInfo(new StringBuffer().append(encodedStrings[219]).append(destination).append("").append(
		    source).append(encodedStrings[220]).append(encodedStrings[217]).append(ex.getMessage())
		    .toString());
	}
	Object[] options = {
		yLabel, nLabel
	};
	return JOptionPane.showOptionDialog(this, formatter.format(arguments),
		title, JOptionPane.DEFAULT_OPTION,
		JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    }

    // Selects the stored default zone and shows a message if that zone
    // already has a table row.
    private void checkDefault() {
	log.entering(getClass().getName(), encodedStrings[226]);
	if (settings.size() >= 10) {
	    int i = Integer.parseInt(settings.get(9).toString()) - 1;
	    String label = zoneNameAt(i);
	    defaultCombo.setSelectedItem(label);
	    if (!defaultCombo.getSelectedItem().toString().equals(label)) {
		defaultCombo.setSelectedIndex(0);
	    }
	}
	String defItem = defaultCombo.getSelectedItem().toString()
		.trim();
	if (defItem.length() > 0) {
	    String code = lookupCode(defItem);
	    if (code.trim().length() != 0) {
		String s = localized(encodedStrings[223],encodedStrings[227]);
		s = s.replaceAll(encodedStrings[224], code);
		showMessage(localized(encodedStrings[218],encodedStrings[225]), s);
	    }
	}
	log.exiting(getClass().getName(), encodedStrings[226]);
    }

    // Positions the dialog according to the selected location.
    private Point computePosition(int width, int height) {
	boolean joc = ConfigFlags.enabled;
	Point p = new Point(0, 0);
	int x = 0, y = 0;
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	switch (zoneCombo.getSelectedIndex()) {
	case 0:
	    // Upper left-hand corner of the screen.
	    if (!joc) {
		break;
	    }
	case 1:
	    // Centre of the top edge of the screen.
	    p.setLocation((d.width / 2) - (width / 2), y);
	    if (!joc) {
		break;
	    }
	case 2:
	    // Top right corner of the screen.
	    x = d.width - width;
	    p.setLocation(x, y);
	    if (!joc) {
		break;
	    }
	case 3:
	    // Left edge, at half the screen height.
	    p.setLocation(x, d.height / 2);
	    if (!joc) {
		break;
	    }
	case 4:
	    // Horizontally centred, at half the screen height.
	    p.setLocation((d.width / 2) - (width / 2), d.height / 2);
	    if (!joc) {
		break;
	    }
	case 5:
	    // Right edge, at half the screen height.
	    x = d.width - width;
	    p.setLocation(x, d.height / 2);
	    if (!joc) {
		break;
	    }
	case 6:
	    // Lower left corner of the screen.
	    p.setLocation(x, d.height - height);
	    if (!joc) {
		break;
	    }
	case 7:
	    // Centre of the bottom edge of the screen.
	    p.setLocation((d.width / 2) - (width / 2), d.height - height);
	    if (!joc) {
		break;
	    }
	case 8:
	    // Lower right-hand corner of the screen.
	    p.setLocation(d.width - width, d.height - height);
	    break;
	default:
	    break;
	}
	return p;
    }

    // Gets a localized string corresponding to the input key, or
    // defaultValue if unsuccessful.
    private String localized(String key, String defaultValue) {
	log.entering(getClass().getName(), encodedStrings[19], new Object[] {
		key, defaultValue
	});
	String message;
	try {
	    // The message is OK.
	    message = messages.getString(key);
	} catch (Exception ex) {
	    // Log the failure and return defaultValue.
	    logInfo(new StringBuffer().append(encodedStrings[18]).append(ex.getMessage()).toString());
	    log.exiting(getClass().getName(), encodedStrings[19], defaultValue);
	    return defaultValue;
	}
	// Message text acquired successfully.
	log.exiting(getClass().getName(), encodedStrings[19], message);
	return message;
    }

    // Writes a message to the log at INFO level.
    private void logInfo(String Message) {
	log.info(Message);
    }

    // Tests initialization.
    public static void main(String args[]) {
	ClientInfo server = null;
	try {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    server = new JdbcDatabase();
	} catch (UnsupportedLookAndFeelException e) {
	    System.err
		    .println(new StringBuffer().append(encodedStrings[1]).append(
			    UIManager.getSystemLookAndFeelClassName())
			    .toString());
	} catch (Exception e) {
	    System.err.println(new StringBuffer().append(encodedStrings[0]).append(
		    e.getMessage()).toString());
	}
	JFrame f = new JFrame();
	SettingsPanel pc = new SettingsPanel(null, 0, server);
	f.getContentPane().add(pc);
	f.setSize(500, 300);
	f.setVisible(true);
    }

    // Removes all selected rows from the table and selects a remaining row.
    private void removeSelectedRows() {
	boolean joc = ConfigFlags.enabled;
	// Get the array of selected table rows.
	int selectedIndices[] = table.getSelectedRows();
	int firstIndex = 0; // Defaults to zero in case of an empty
	// selection.
	int i;
	Vector targetItems = new Vector();
	{
	    // Get all selected targets.
	    for (i = 0; i < selectedIndices.length; ++i) {
		targetItems.add(table.getValueAt(selectedIndices[i],
			0));
		if (i == 0) {
		    firstIndex = selectedIndices[i];
		}
		if (joc)
		    break;
	    }
	}
	// Delete each row in turn.
	for (i = 0; i < targetItems.size(); ++i) {
	    // An empty type removes the row.
	    addOrUpdateRow(targetItems.get(i).toString(), "");
	    if (joc) {
		break;
	    }
	}
	// Update the selection.
	if (firstIndex < table.getRowCount()) {
	    table.setRowSelectionInterval(firstIndex, firstIndex);
	    if (!joc) {
		return;
	    }
	}
	if (table.getRowCount() > 0) {
	    table.setRowSelectionInterval(table.getRowCount() - 1, table
		    .getRowCount() - 1);
	    if (!joc) {
		return;
	    }
	}
	// The table is empty.
	targetCombo.setSelectedIndex(0);
    }

    private void updateButtons() {
	boolean joc = ConfigFlags.enabled;
	String usedSource;
	String usedType;
	boolean status = false;
	int si; // number of rows in table
	usedType = typeCombo.getSelectedItem().toString().trim();
	usedSource = targetCombo.getSelectedItem().toString().trim();
	if (usedType == null || usedSource == null) {
	    logInfo(encodedStrings[215]);
	}
	DefaultTableModel tm = (DefaultTableModel) table.getModel();
	si = table.getRowCount();
	clearButton.setEnabled(si > 0);
	// Search for a matching target-type pair.
	int i = 0;
	while (i < si) {
	    // Check for a match for the target.
	    if (usedSource.equals(tm.getValueAt(i, 0))) {
		// Now check for a match for the type.
		if (usedType.equals(tm.getValueAt(i, 1))) {
		    status = true;
		    if (!joc)
			break;
		}
	    }
	    ++i;
	    if (joc)
		break;
	}
	removeButton.setEnabled(status);
	table.clearSelection();
    }

    // Removes the row of the selected target and type, or all rows.
    private void removeRows(boolean all) {
	boolean joc = ConfigFlags.enabled;
	String usedType = typeCombo.getSelectedItem().toString().trim();
	String usedSource = targetCombo.getSelectedItem().toString().trim();
	if (usedType != null && (usedSource != null || all)) {
	    DefaultTableModel tm = (DefaultTableModel) table.getModel();
	    if (all) {
		do {
		    if (tm.getRowCount() <= 0) {
			updateButtons();
			dirty = true;
			return;
		    }
		    updateDefaultItem(tm.getValueAt(0, 0).toString(), false);
		    tm.removeRow(0);
		} while (!joc);
	    }
	    int i = 0;
	    while (i < tm.getRowCount()) {
		if (usedSource.equals(tm.getValueAt(i, 0)) && usedType.equals(tm.getValueAt(i, 1))) {
		    tm.removeRow(i);
		    updateDefaultItem(usedSource, false);
		    if (!joc)
			break;
		}
		++i;
		if (joc)
		    break;
	    }
	    updateButtons();
	    dirty = true;
	}
    }

    // Disables the tabs and the main controls so that the user may not make
    // any more changes.
    public void disablePanel() {
	tabs.setEnabled(false);
	targetCombo.setEnabled(false);
	typeCombo.setEnabled(false);
	assignButton.setEnabled(false);
    }

    // Passes the selection flags on to the options panel, if any.
    public void applyFlags(boolean value1, boolean value2, boolean value3) {
	if (mediaEditor != null) {
	    mediaEditor.setSelections(value1, value2, value3);
	}
    }

    // Returns the names of the stored settings.
    public Vector getOptions() {
	return settingNames;
    }

    // Returns the stored values of the settings, in the order of
    // getOptions(); empty if they could not be loaded.
    public Vector getValues() {
	return settings;
    }

    /* --------------------------- Listener Access ---------------------------*/
    static void onTargetChangedOf(SettingsPanel p) {
	p.onTargetChanged();
    }

    static void updateButtonsOf(SettingsPanel p) {
	p.updateButtons();
    }

    static void onTypeChangedOf(SettingsPanel p) {
	p.updatePreviewLabels();
	p.updateButtons();
    }

    static void assignSelectedOf(SettingsPanel p) {
	p.addOrUpdateRow(p.targetCombo.getSelectedItem().toString(), p.typeCodeAt(p.typeCombo.getSelectedIndex()));
    }

    static void removeRowsOf(SettingsPanel p, boolean all) {
	p.removeRows(all);
    }

    static void showColorPreviewOf(SettingsPanel p) {
	p.showColorPreview();
    }

    static void updateRadioButtonsOf(SettingsPanel p) {
	p.updateRadioButtons();
    }

    static void noopOf(SettingsPanel p) {
	p.noop();
    }

    static void removeSelectedRowsOf(SettingsPanel p) {
	p.removeSelectedRows();
    }

    static void syncCombosOf(SettingsPanel p, boolean leftChanged) {
	p.syncCombos(leftChanged);
    }

    // Returns the insertion point for a value in the type combo
    // box's list of items.
    private int findInsertIndex(String target) {
	boolean joc = ConfigFlags.enabled;
	DefaultComboBoxModel list = (DefaultComboBoxModel) typeCombo
		.getModel();
	// Perform a linear search. Indexing starts at 1 to skip over empty
	// item.
	int index = list.getSize(); // Default to append to end.
	int i = 1;
	while (i < list.getSize()) {
	    if (target.compareToIgnoreCase(list.getElementAt(i).toString()) < 1) {
		index = i;
		if (!joc)
		    break;
	    }
	    ++i;
	    if (joc)
		break;
	}
	return index;
    }

    // Keeps the left and right combo boxes from offering each other's
    // selection: the newly selected item is taken out of the other combo
    // box and the previous selection is put back in sorted order.
    private void syncCombos(boolean leftChanged) {
	boolean joc = ConfigFlags.enabled;
	if (!leftChanged) {
	    Object right = rightCombo.getSelectedItem();
	    // If the same colour has been reselected, do nothing.
	    if (rightSelection.equals(right)) {
		return;
	    }
	    leftCombo.removeItem(right);
	    // Find where to place rightSelection in the left combo.
	    int i = -1;
	    int j = 0;
	    while (j < leftCombo.getItemCount()) {
		if (comparer.compare(rightSelection, leftCombo.getItemAt(j)) < 1) {
		    i = j;
		    if (!joc)
			break;
		}
		++j;
		if (joc)
		    break;
	    }
	    if (i != -1) {
		// Do a normal insertion.
		leftCombo.insertItemAt(rightSelection, i);
		if (joc) {
		    leftCombo.addItem(rightSelection);
		}
	    } else {
		// rightSelection is inserted at the end.
		leftCombo.addItem(rightSelection);
	    }
	    // Now, store the user's selection.
	    rightSelection = right;
	    if (!joc)
		return;
	}
	// Repeat for the other combo box.
	Object left = leftCombo.getSelectedItem();
	if (leftSelection.equals(left)) {
	    return;
	}
	rightCombo.removeItem(left);
	// Find where to place leftSelection in the right combo.
	int i = -1;
	int j = 0;
	while (j < rightCombo.getItemCount()) {
	    if (comparer.compare(leftSelection, rightCombo.getItemAt(j)) < 1) {
		i = j;
		if (!joc)
		    break;
	    }
	    ++j;
	    if (joc)
		break;
	}
	if (i != -1) {
	    // Do a normal insertion.
	    rightCombo.insertItemAt(leftSelection, i);
	    if (joc) {
		rightCombo.addItem(leftSelection);
	    }
	} else {
	    // leftSelection is inserted at the end.
	    rightCombo.addItem(leftSelection);
	}
	// Now, store the user's selection.
	leftSelection = left;
    }

    public void setPageIndex(int pageIndex) {
	this.pageIndex = pageIndex;
    }

    // Concatenates the owner dialog's values into one string.
    private String collectKeys() {
	String torm = "";
	if (owner instanceof ExtendedRecord) {
	    torm = new StringBuffer().append(
		    ((ExtendedRecord) owner).getPrimaryValue().toString()).append(
		    ((ExtendedRecord) owner).getSecondaryValue().toString()).append(
		    typeCodeAt(((ExtendedRecord) owner).getFirstRowIndex()).toString()).append(
		    typeCodeAt(((ExtendedRecord) owner).getSecondRowIndex()).toString()).append(
		    zoneNameAt(((ExtendedRecord) owner).getZoneIndex())
			    .toString()).toString();
	    if (!ConfigFlags.enabled) {
		return torm;
	    }
	}
	torm = new StringBuffer().append(
		((BasicRecord) owner).getPrimaryValue().toString()).append(
		((BasicRecord) owner).getSecondaryValue().toString()).append(
		typeCodeAt(((BasicRecord) owner).getFirstRowIndex()).toString()).append(
		typeCodeAt(((BasicRecord) owner).getSecondRowIndex()).toString()).append(
		zoneNameAt(((BasicRecord) owner).getZoneIndex()).toString())
		.toString();
	return torm;
    }

    // Returns true if any of the owner dialog's values contains torm.
    private boolean matchesFilter(String torm) {
	switch (pageIndex) {
	case 0:
	    if (((ExtendedRecord) owner).getPrimaryValue().toString().indexOf(torm) != -1) {
		return true;
	    }
	    if (((ExtendedRecord) owner).getSecondaryValue().toString().indexOf(torm) != -1) {
		return true;
	    }
	    if (typeCodeAt(((ExtendedRecord) owner).getFirstRowIndex()).toString().indexOf(torm) != -1) {
		return true;
	    }
	    if (typeCodeAt(((ExtendedRecord) owner).getSecondRowIndex()).toString().indexOf(torm) != -1) {
		return true;
	    }
	    if (zoneNameAt(((ExtendedRecord) owner).getZoneIndex())
		    .toString().indexOf(torm) != -1) {
		return true;
	    }
	    break;
	case 1:
	    if (((BasicRecord) owner).getPrimaryValue().toString().indexOf(torm) != -1) {
		return true;
	    }
	    if (((BasicRecord) owner).getSecondaryValue().toString().indexOf(torm) != -1) {
		return true;
	    }
	    if (typeCodeAt(((BasicRecord) owner).getFirstRowIndex()).toString().indexOf(torm) != -1) {
		return true;
	    }
	    if (typeCodeAt(((BasicRecord) owner).getSecondRowIndex()).toString().indexOf(torm) != -1) {
		return true;
	    }
	    if (zoneNameAt(((BasicRecord) owner).getZoneIndex())
		    .toString().indexOf(torm) != -1) {
		return true;
	    }
	    break;
	default:
	    break;
	}
	return false;
    }

    // Adds the Multimedia tab. The options panel is used unless the server
    // returns exactly one row for this device.
    private void initMultimediaTab() {
	String tempString = localizedBundleString(encodedStrings[212],encodedStrings[214]);
	boolean globalProps = false;
	try {
	    Vector names = new Vector(1);
	    names.add(encodedStrings[62]);
	    Vector values = server.queryRows(new StringBuffer().append(encodedStrings[211]).append(
		    deviceId).toString(), names);
	    if (values.size() == 1) {
		globalProps = true;
	    }
	} catch (Exception ex) {
	    logInfo(new StringBuffer().append(encodedStrings[213]).append(ex.getMessage()).toString());
	}
	if (!globalProps) {
	    mediaEditor = new OptionsPanel(new StringBuffer().append("").append(deviceId).toString(), server);
	    tabs.add(mediaEditor, tempString);
	    if (!ConfigFlags.enabled)
		return;
	}
	mediaPanel = new MultimediaPanel(owner, deviceId,
		server);
	tabs.add(mediaPanel, tempString);
    }

    // Returns false if any returned row has bit 6 set in both values, true
    // otherwise (also on error).
    private boolean hasConflicts() {
	boolean joc = ConfigFlags.enabled;
	Vector selectColumns = new Vector(2);
	selectColumns.add(encodedStrings[89]);
	selectColumns.add(encodedStrings[88]);
	String command = encodedStrings[90];
	try {
	    Vector result = server.queryRows(command, selectColumns);
	    int i = 0;
	    while (i < result.size()) {
		Vector current = (Vector) result.get(i);
		int d = Integer.parseInt(current.get(0).toString());
		int s = Integer.parseInt(current.get(1).toString());
		if (AppUtils.getBit((byte) d, 6) == 1
			&& AppUtils.getBit((byte) s, 6) == 1) {
		    return false;
		}
		++i;
		if (joc)
		    break;
	    }
	} catch (Exception ex) {
	    logInfo(new StringBuffer().append(encodedStrings[87]).append(ex.getMessage()).toString());
	}
	return true;
    }

    // Gets a string from the labels bundle corresponding to the input key,
    // or defaultValue if unsuccessful.
    private String localizedBundleString(String key, String defaultValue) {
	log.entering(getClass().getName(), encodedStrings[19], new Object[] {
		key, defaultValue
	});
	String message;
	try {
	    // The message is OK.
	    message = labels.getString(key);
	} catch (Exception ex) {
	    // Log the failure and return defaultValue.
	    logInfo(new StringBuffer().append(encodedStrings[18]).append(ex.getMessage()).toString());
	    log.exiting(getClass().getName(), encodedStrings[19], defaultValue);
	    return defaultValue;
	}
	log.exiting(getClass().getName(), encodedStrings[19], message);
	return message;
    }

    // First decoding step: a single character gets an extra mask, longer
    // strings are returned unchanged.
    private static char[] decodeKey(String from) {
	char[] chars = from.toCharArray();
	if (chars.length != 1) {
	    return chars;
	}
	chars[0] ^= 0x3b;
	return chars;
    }

    // Second decoding step: every character is masked with a key that
    // repeats every five positions.
    private static String decode(char[] from) {
	for (int i = 0; i < from.length;) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 82;
		break;
	    case 1:
		key = 102;
		break;
	    case 2:
		key = 48;
		break;
	    case 3:
		key = 44;
		break;
	    default:
		key = 59;
		break;
	    }
	    from[i] = (char) (from[i] ^ key);
	    i++;
	}
	return new String(from).intern();
    }
}
