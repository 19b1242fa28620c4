/*
 * Swing dialog that lets the user pick a product, some of that product's targets and an upgrade
 * file, then hands the job to a ConnectionWorker and follows its progress. Products are loaded
 * through a ProxyScanner at construction. Choosing one in the combo fills the target list from the
 * database, marks the targets that get a warning icon, and sets which of the full and partial
 * radio modes is allowed. Start checks the file against the product kind, copies the chosen rows
 * into currentRows and calls the worker, while the public callbacks onProgressMessage,
 * incrementProgress, onComplete, onFinished and onError carry results back. The busy field ties
 * these steps together: it gates cancel, close and progress steps, and the callbacks clear it and
 * re-enable the controls.
 */
package calypso.Network.Dialogs;

import calypso.Messages;
import calypso.ConnectionOwner;

import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Extends AppFlags, which supplies the flag field read all through this class. The comments below
 * describe the path taken when flag is zero; when it is nonzero, many loops stop after one pass
 * and several labelled blocks fall through to their later branches.
 */
public class UpgradeDialog extends calypso.AppFlags implements calypso.Network.ProgressListener {
   /**
    * Label and message bundle shared by all instances, filled once by the static block below.
    */
   static ResourceBundle bundle;
   /**
    * Logger named from the text table; the constructor attaches the application's file handler to
    * it and copies that handler's level.
    */
   private Logger log = Logger.getLogger(strings[102]);
   /**
    * Backs targetList. Each entry is a JPanel built in onProductChanged, one per row of
    * candidateRows and in the same order, so a list index is also a candidateRows index.
    */
   DefaultListModel targetListModel = new DefaultListModel();
   JPanel upperPanel = new JPanel();
   JPanel centerPanel = new JPanel();
   JPanel bottomPanel = new JPanel();
   TitledBorder centerBorder;
   TitledBorder bottomBorder;
   JPanel buttonPanel = new JPanel();
   FlowLayout buttonLayout = new FlowLayout();
   JButton closeButton = new JButton();
   JButton stopButton = new JButton();
   JLabel targetLabel = new JLabel();
   JComboBox productCombo = new JComboBox();
   JLabel fileLabel = new JLabel();
   JTextField pathField = new JTextField();
   JOptionPane optionPane = new JOptionPane();
   JLabel infoLabel = new JLabel();
   JLabel percentLabel = new JLabel();
   JProgressBar progressBar = new JProgressBar();
   JProgressBar totalProgressBar = new JProgressBar();
   JButton detailsButton = new JButton();
   JButton browseButton = new JButton();
   JPanel fileRow = new JPanel();
   Border upperBorder;
   JPanel listPanel = new JPanel();
   Border lowerBorder;
   TitledBorder listBorder;
   JList targetList;
   JScrollPane listScroll;
   ButtonGroup radioGroup;
   JPanel radioPanel;
   TitledBorder radioBorder;
   JRadioButton fullRadio;
   JRadioButton partialRadio;
   JLabel noticeIcon;
   JPanel noticePanel;
   JTextPane noticeText;
   JButton startButton;
   /**
    * File last picked in the chooser by onBrowse; Start does not use it.
    */
   File selectedFile;
   /**
    * File built from the path field text when Start is pressed, so a path typed by hand is used
    * even if it differs from selectedFile.
    */
   File chosenFile;
   /**
    * True while a run is in progress: set by startUpgrade, cleared by onComplete, onFinished,
    * onError and the catch in onStart. cancelUpgrade, closeDialog and incrementProgress all check
    * it.
    */
   private boolean busy;
   /**
    * Kind of the product chosen when Start was pressed; handed to the worker together with the
    * rows.
    */
   int selectedKind;
   /**
    * Combo index at the last product change. Index 0 is the leading non-product entry, so index n
    * refers to productList entry n - 1.
    */
   int selectedIndex;
   /**
    * Set when the dialog is closed during a run. Once set, onFinished hides the dialog at the end
    * of a run and closeDialog skips its garbage collection passes.
    */
   boolean restartPending;
   boolean closing;
   /**
    * True when the chosen product's kind is one that needsRestart accepts (5, 6, 7 or 14). It
    * selects the version check path in updateWarningState and keeps addAvailableItems from
    * running.
    */
   boolean hasWarnings;
   private calypso.Network.ConnectionWorker network;
   private calypso.Network.SoftwareUpgrades.UpgradeDownloadTask listener;
   private String dialogTitle;
   /**
    * Rows of the run in progress. startUpgrade fills it from the selection; for kinds 5, 6, 7 and
    * 14 markSelectedRows replaces it with query rows whose first column checkServers reads as a
    * server id, second as a host and third as an integer.
    */
   private Vector currentRows;
   /**
    * Rows for the chosen product, each a Vector whose first element is the list label and whose
    * second is an identifier; addAvailableItems may append more.
    */
   private Vector candidateRows;
   /**
    * Integer indices into candidateRows of the rows that get the warning icon, as found by
    * findMatchingRows. A row may appear more than once, since only contains is used on it.
    */
   Vector warningIndices;
   private calypso.Network.SoftwareUpgrades.UpgradeFileFilter upgradeFilter;
   /**
    * Products loaded at construction; entry i matches combo entry i + 1.
    */
   private ArrayList productList;
   /**
    * Start directory for the chooser, loaded from AppConfig at construction and written back by
    * closeDialog.
    */
   private File lastDirectory;
   private ConnectionOwner mainFrame;
   private ProgressWindow progressDialog;
   private ImageIcon logoIcon;
   JPanel detailPanel;
   JPanel statusPanel;
   GridLayout statusLayout;
   BorderLayout outerLayout;
   GridBagLayout upperGridLayout;
   GridBagLayout fileRowLayout;
   JPanel actionPanel;
   BorderLayout actionLayout;
   GridBagLayout noticeLayout;
   GridBagLayout centerLayout;
   BorderLayout upperLayout;
   GridBagLayout detailLayout;
   GridBagLayout bottomLayout;
   /**
    * Product of the last real combo selection; it stays set when the leading entry is picked
    * again.
    */
   calypso.proxies.ProductInfo selectedProduct;
   /**
    * When true, onFinished treats the outcome as status 3 whatever the worker reports.
    * startUpgrade clears it and setForceTypeThree sets it.
    */
   private boolean forceTypeThree;
   JButton helpButton;
   /**
    * Path of a local help file that openUrl opens when given no path; loadLabels replaces the
    * constructor default with a bundle value.
    */
   private String helpUrl;
   /**
    * When true, onFinished clicks Start again after every run; set by autoSelect and
    * enableAutoRun.
    */
   private boolean autoRun;
   private int retryCount;
   BorderLayout rootLayout;
   /**
    * Class used as the anchor for the icon resource lookup, loaded on first use by loadIcon and
    * reused after that.
    */
   static Class iconClass;
   // Encoded text table, decoded once when the class is loaded.
   private static String[] strings = {decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars(""))};

   static {
      // The bundle lookup runs as the class loads, so a missing bundle makes class initialisation
      // fail and no dialog can be built.
      bundle = ResourceBundle.getBundle(decode(toChars("")));
   }

   /**
    * Builds the dialog from the product list in the database. The order is fixed: the product list
    * must be loaded before initComponents, which fills the combo from it, and loadLabels must
    * follow initComponents because it overwrites the help button text set there.
    */
   public UpgradeDialog(calypso.Network.ConnectionWorker network, JFrame frame, calypso.Context context, String title, boolean modal) {
      // An initial size of 500 by 400 is given to AppFlags; pack later resizes the window to fit
      // its contents.
      super(frame, context, new Dimension(500, 400), modal);
      this.selectedFile = this.chosenFile = null;
      this.busy = false;
      this.selectedKind = 0;
      this.selectedIndex = 0;
      this.restartPending = false;
      this.closing = false;
      this.hasWarnings = false;
      this.network = null;
      this.listener = null;
      this.dialogTitle = "";
      this.currentRows = new Vector(0);
      this.candidateRows = new Vector(0);
      this.warningIndices = new Vector(0);
      this.upgradeFilter = new calypso.Network.SoftwareUpgrades.UpgradeFileFilter();
      this.productList = new ArrayList();
      // Copies the stored last directory into a new File; closeDialog saves it back.
      this.lastDirectory = new File((new calypso.Configuration.AppConfig()).getLastDirectory().toString());
      this.logoIcon = null;
      this.targetList = new JList(this.targetListModel);
      this.listScroll = new JScrollPane();
      this.radioGroup = new ButtonGroup();
      this.radioPanel = new JPanel();
      this.fullRadio = new JRadioButton();
      this.partialRadio = new JRadioButton();
      this.noticeIcon = new JLabel();
      this.noticePanel = new JPanel();
      this.noticeText = new JTextPane();
      this.startButton = new JButton();
      this.detailPanel = new JPanel();
      this.statusPanel = new JPanel();
      this.statusLayout = new GridLayout();
      this.outerLayout = new BorderLayout();
      this.upperGridLayout = new GridBagLayout();
      this.fileRowLayout = new GridBagLayout();
      this.actionPanel = new JPanel();
      this.actionLayout = new BorderLayout();
      this.noticeLayout = new GridBagLayout();
      this.centerLayout = new GridBagLayout();
      this.upperLayout = new BorderLayout();
      this.detailLayout = new GridBagLayout();
      this.bottomLayout = new GridBagLayout();
      this.selectedProduct = null;
      this.forceTypeThree = false;
      this.helpButton = new JButton();
      // Default help path, replaced by loadLabels when the bundle has an entry.
      this.helpUrl = strings[104];
      this.autoRun = false;
      this.retryCount = 2;
      this.rootLayout = new BorderLayout();
      FileHandler handler = calypso.Utilities.AppUtils.getFileHandler();
      // Removing the shared handler before adding it keeps it from being attached twice when more
      // than one dialog is built, which would write every record twice.
      this.log.removeHandler(handler);
      this.log.addHandler(handler);
      // The logger level follows the handler, so fine-level detail messages from logMessage appear
      // only when the handler allows them.
      this.log.setLevel(handler.getLevel());
      this.log.entering(strings[102], strings[103]);
      this.network = network;
      this.dialogTitle = title;
      this.mainFrame = (ConnectionOwner)frame;

      try {
         calypso.JdbcDatabase database = new calypso.JdbcDatabase();
         calypso.proxies.ProxyScanner scanner = new calypso.proxies.ProxyScanner(database);
         this.productList = scanner.collectAll();
         // The database is only needed for the product list and is closed before the components
         // are built.
         database.close();
         this.initComponents();
         this.loadLabels();
         // Limits the chooser used by onBrowse to one file extension taken from the table.
         this.upgradeFilter.addExtension(strings[105]);
         // Stop is only useful during a run; startUpgrade enables it.
         this.stopButton.setEnabled(false);
         this.pack();
      } catch (Exception e) {
         // Any failure here, including a database error, is logged and printed, and the dialog is
         // left as far as it was built.
         this.logMessage(strings[101] + e.getMessage(), false);
         e.printStackTrace();
      }

   }

   /**
    * Builds a non-modal dialog with no network worker and no context; main uses this form.
    */
   public UpgradeDialog(JFrame frame) {
      this(null, frame, null, strings[121], false);
   }

   /**
    * Stand-alone launcher: builds a main window with no argument and shows a dialog on top of it.
    */
   public static void main(String[] args) {
      try {
         // If the system look and feel cannot be set, the default one stays and the error is
         // ignored.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
      }

      JFrame frame = new calypso.MainWindow(null);
      frame.setIconImage(Toolkit.getDefaultToolkit().createImage(strings[113]));
      (new UpgradeDialog(frame)).setVisible(true);
   }

   /**
    * Builds borders, panels and layout, fills the product combo and then attaches the listeners.
    * It is called only from the constructor, after productList is loaded.
    */
   private void initComponents() throws Exception {
      // Local copy of the inherited flag; when nonzero the product loop below stops after the
      // first product.
      boolean flowSet = flag != 0;
      this.setTitle(this.dialogTitle);
      this.getContentPane().setLayout(this.rootLayout);
      this.loadIcon();
      // Two identical lowered bevel borders; the colours are fixed RGB values, not look-and-feel
      // colours.
      this.upperBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140));
      this.lowerBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140));
      this.listBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), bundle.getString(strings[90]));
      this.radioBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), bundle.getString(strings[93]));
      this.centerBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), bundle.getString(strings[87]));
      this.bottomBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), bundle.getString(strings[96]));
      this.upperPanel.setLayout(this.upperLayout);
      this.centerPanel.setBorder(this.centerBorder);
      this.centerPanel.setLayout(this.centerLayout);
      this.bottomPanel.setBorder(this.bottomBorder);
      this.bottomPanel.setLayout(this.bottomLayout);
      this.buttonPanel.setLayout(this.buttonLayout);
      this.percentLabel.setText(DialogText.get(91));
      this.pathField.setText("");
      this.startButton.setText(Messages.get(42));
      this.targetLabel.setText(Messages.get(510));
      this.fileLabel.setText(bundle.getString(strings[97]));
      this.buttonPanel.setBackground(SystemColor.inactiveCaptionText);
      this.buttonPanel.setBorder(null);
      this.browseButton.setToolTipText("");
      this.browseButton.setText(bundle.getString(strings[92]));
      this.fileRow.setLayout(this.fileRowLayout);
      this.listPanel.setLayout(this.outerLayout);
      this.listPanel.setBorder(this.listBorder);
      this.listScroll.setBorder(BorderFactory.createLoweredBevelBorder());
      this.radioPanel.setBorder(this.radioBorder);
      this.radioPanel.setLayout(this.upperGridLayout);
      this.fullRadio.setText(bundle.getString(strings[94]));
      this.partialRadio.setText(bundle.getString(strings[86]));
      // The radios are grouped by this local ButtonGroup, so selecting one deselects the other.
      ButtonGroup group = new ButtonGroup();
      this.helpButton.setText(strings[38]);
      // The help listener is added here; every other listener is attached in attachListeners.
      this.helpButton.addActionListener(new HelpListener(this));
      group.add(this.fullRadio);
      group.add(this.partialRadio);
      this.noticeIcon.setIcon(this.logoIcon);
      this.noticePanel.setLayout(this.noticeLayout);
      this.noticeText.setBackground(UIManager.getColor(strings[91]));
      this.noticeText.setFont(new Font(strings[89], Font.BOLD, 10));
      this.noticeText.setEditable(false);
      this.noticeText.setText(bundle.getString(strings[45]));
      this.stopButton.setText(Messages.get(41));
      this.closeButton.setText(Messages.get(512));
      this.detailPanel.setLayout(this.detailLayout);
      this.statusPanel.setLayout(this.statusLayout);
      this.statusPanel.setBorder(new EmptyBorder(new Insets(0, 5, 0, 5)));
      // Four rows hold, top to bottom, the info label, the item progress bar, the percent label
      // and the total progress bar, following the add order below.
      this.statusLayout.setRows(4);
      this.statusPanel.setMinimumSize(new Dimension(22, 76));
      this.statusPanel.setPreferredSize(new Dimension(162, 76));
      this.actionPanel.setLayout(this.actionLayout);
      this.detailsButton.setText(bundle.getString(strings[88]));
      // Entries from the table serve as BorderLayout position names here and below.
      this.getContentPane().add(this.upperPanel, strings[99]);
      // The status grid fills the top of the bottom panel; the details button row sits under it at
      // gridy 1.
      this.bottomPanel.add(this.statusPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, -1, 10, 0), 262, 2));
      this.statusPanel.add(this.infoLabel, null);
      this.statusPanel.add(this.progressBar, null);
      this.statusPanel.add(this.percentLabel, null);
      this.statusPanel.add(this.totalProgressBar, null);
      this.bottomPanel.add(this.detailPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, -1, 0, 0), 20, 2));
      this.detailPanel.add(this.detailsButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 348, 9, 8), 13, -3));
      this.buttonPanel.add(this.closeButton, null);
      this.buttonPanel.add(this.stopButton, null);
      this.buttonPanel.add(this.startButton, null);
      this.buttonPanel.add(this.helpButton, null);
      this.upperPanel.add(this.bottomPanel, strings[99]);
      this.upperPanel.add(this.centerPanel, strings[95]);
      this.centerPanel.add(this.targetLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 7, 7));
      this.centerPanel.add(this.productCombo, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), -2, 0));
      this.fileRow.add(this.pathField, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(9, 11, 3, 0), 40, 1));
      this.fileRow.add(this.browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(9, 14, 3, 4), 13, -3));
      this.fileRow.add(this.fileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 10, 3, 0), 0, 7));
      this.centerPanel.add(this.actionPanel, new GridBagConstraints(2, 0, 1, 2, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 19), -3, -1));
      this.noticePanel.add(this.noticeIcon, new GridBagConstraints(0, 1, 0, 0, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 30), 0, 0));
      this.noticePanel.add(this.noticeText, new GridBagConstraints(0, 0, 1, 2, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), -300, -1));
      this.centerPanel.add(this.fileRow, new GridBagConstraints(0, 2, 3, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 5, 13, 19), 10, 3));
      this.radioPanel.add(this.fullRadio, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 46), 16, 0));
      this.radioPanel.add(this.partialRadio, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 14, 46), 0, 0));
      this.actionPanel.add(this.noticePanel, strings[95]);
      this.actionPanel.add(this.radioPanel, strings[98]);
      this.centerPanel.add(this.listPanel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), -7, -40));
      this.listPanel.add(this.listScroll, strings[99]);
      this.upperPanel.add(this.buttonPanel, strings[98]);
      // The list sits in the scroll pane's viewport so a long target list scrolls.
      this.listScroll.getViewport().add(this.targetList, null);
      // ItemRenderer draws the JPanel entries built in onProductChanged.
      this.targetList.setCellRenderer(new ItemRenderer(this));
      DefaultComboBoxModel model = (DefaultComboBoxModel)this.productCombo.getModel();
      // Leading non-product entry at index 0; every other combo index is one more than its
      // productList index.
      model.addElement(Messages.get(39));
      int index = 0;

      while(index < this.productList.size()) {
         calypso.proxies.ProductInfo product = (calypso.proxies.ProductInfo)this.productList.get(index);
         // Null products get no combo entry.
         if (product != null) {
            model.addElement(product.getName());
         }

         ++index;
         if (flowSet) {
            break;
         }
      }

      // Listeners are attached only after the combo is filled, so adding the entries cannot
      // trigger onProductChanged while the dialog is still being built.
      this.attachListeners();
      // Starts with the notice hidden and the partial radio enabled.
      this.hideNotice();
      this.pack();
   }

   private void attachListeners() {
      // Closing the window does nothing by itself, so closing is left to the WindowCloser
      // registered below.
      this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.detailsButton.addActionListener(new DetailsListener(this));
      this.closeButton.addActionListener(new CloseListener(this));
      this.startButton.addActionListener(new StartListener(this));
      this.stopButton.addActionListener(new StopListener(this));
      this.browseButton.addActionListener(new BrowseListener(this));
      this.productCombo.addActionListener(new ProductListener(this));
      this.targetList.addListSelectionListener(new SelectionListener(this));
      this.addWindowListener(new WindowCloser(this));
   }

   /**
    * Lets the user pick an upgrade file for the selected product. The loop keeps the chooser open
    * until a file that passes the kind check is approved, or the user cancels.
    */
   void onBrowse(ActionEvent event) {
      boolean flowSet = flag != 0;

      try {
         JFileChooser chooser = new JFileChooser();
         chooser.setFileFilter(this.upgradeFilter);
         chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
         chooser.setApproveButtonToolTipText(Messages.get(511));
         chooser.setDialogTitle(Messages.get(511));
         chooser.setCurrentDirectory(this.lastDirectory);
         int choice = chooser.showDialog(this, Messages.get(511));
         // Fallback title used if the bundle has no entry for the error title.
         String errorTitle = strings[107];

         try {
            errorTitle = bundle.getString(strings[106]);
         } catch (MissingResourceException e) {
            this.logMessage(strings[108] + e.getMessage(), false);
         }

         // keeps asking until a valid upgrade file is chosen or the chooser is cancelled
         do {
            // 0 is JFileChooser.APPROVE_OPTION; a cancel or an error ends browsing without
            // touching the path field in this pass.
            if (choice != 0) {
               return;
            }

            this.selectedFile = chooser.getSelectedFile();
            // The path field is updated before the checks, so a rejected file still shows there if
            // the user then cancels; onStart checks the path again.
            this.pathField.setText(this.selectedFile.getPath());
            if (!this.selectedFile.isFile()) {
               JOptionPane.showMessageDialog(this, Messages.get(516), errorTitle, JOptionPane.ERROR_MESSAGE);
               // Throwing leaves the loop; the outer catch only logs, so a missing file ends
               // browsing after the message.
               throw new Exception(Messages.get(516));
            }

            calypso.Network.SoftwareUpgrades.UpgradeValidator validator = new calypso.Network.SoftwareUpgrades.UpgradeValidator();
            int productIndex = this.productCombo.getSelectedIndex();
            // Combo index minus one gives the product. With the leading entry selected the index
            // is -1, get throws, and the outer catch logs it with no message to the user.
            calypso.proxies.ProductInfo product = (calypso.proxies.ProductInfo)this.productList.get(productIndex - 1);
            validation: {
               // An invalid file shows an error and breaks out of the block to reopen the chooser;
               // a valid one falls through.
               if (!validator.isValid(this.selectedFile, product.getKind())) {
                  JOptionPane.showMessageDialog(this, Messages.get(676), errorTitle, JOptionPane.ERROR_MESSAGE);
                  if (!flowSet) {
                     break validation;
                  }
               }

               // The directory is remembered only for a file that passed the check, so the next
               // browse and closeDialog use it.
               this.lastDirectory = chooser.getCurrentDirectory();
               if (!flowSet) {
                  return;
               }
            }

            // Reached only after a rejected file: the chooser opens again in the directory it was
            // left in.
            choice = chooser.showDialog(this, Messages.get(511));
         } while(!flowSet);
      } catch (Exception e) {
         this.logMessage(strings[108] + e.getMessage(), false);
      }

   }

   /**
    * Start button handler: checks the path, the selection and the file kind before calling
    * startUpgrade. Each failed check shows a message and returns without changing any state.
    */
   void onStart(ActionEvent event) {
      try {
         // Uses the path field text, not selectedFile, so a hand-typed path counts.
         this.chosenFile = new File(this.pathField.getText());
         if (!this.chosenFile.isFile()) {
            JOptionPane.showMessageDialog(this, DialogText.get(89), "", JOptionPane.ERROR_MESSAGE);
            return;
         }

         // getSelectedIndex is -1 when no target is selected.
         if (this.targetList.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, Messages.get(677), "", JOptionPane.ERROR_MESSAGE);
            return;
         }

         calypso.Network.SoftwareUpgrades.UpgradeValidator validator = new calypso.Network.SoftwareUpgrades.UpgradeValidator();
         int productIndex = this.productCombo.getSelectedIndex();
         // Same index-minus-one lookup as in onBrowse; with the leading entry selected it throws
         // and the catch below logs it.
         calypso.proxies.ProductInfo product = (calypso.proxies.ProductInfo)this.productList.get(productIndex - 1);
         if (!validator.isValid(this.chosenFile, product.getKind())) {
            JOptionPane.showMessageDialog(this, Messages.get(676), "", JOptionPane.ERROR_MESSAGE);
            if (flag == 0) {
               return;
            }
         }

         // The kind is stored before startUpgrade because startUpgrade reads selectedKind instead
         // of taking it as a parameter.
         this.selectedKind = product.getKind();
         this.startUpgrade(this.chosenFile);
      } catch (Exception e) {
         this.logMessage(strings[100] + e.getMessage(), false);
         // Clears busy in case startUpgrade had set it before failing.
         this.busy = false;
      }

   }

   /**
    * Starts a run on the selected targets. It copies the selected candidate rows in selection
    * order, lets markSelectedRows refine currentRows, hands the rows to the worker and then puts
    * the dialog into its busy state, which the completion callbacks undo.
    */
   public void startUpgrade(File file) {
      boolean flowSet = flag != 0;
      Vector rows = new Vector();
      // Clears any cancel left over from a previous run, and forceTypeThree with it, before the
      // new run starts.
      this.network.setCancelled(false);
      this.forceTypeThree = false;
      int[] selected = this.targetList.getSelectedIndices();
      this.logMessage(strings[110] + this.selectedKind + strings[111] + selected.length, true);
      // With no selection the method returns before busy is set, so nothing needs undoing.
      if (selected.length <= 0) {
         return;
      }

      this.busy = true;
      int index = 0;

      while(index < selected.length) {
         if (calypso.Debug.isFlagO()) {
            System.out.println(strings[112] + this.candidateRows.get(selected[index]));
         }

         // Example: selected indices {0, 3} copy candidateRows[0] and candidateRows[3], in that
         // order, into rows.
         rows.addElement(this.candidateRows.get(selected[index]));
         ++index;
         if (flowSet) {
            break;
         }
      }

      // The old Vector is emptied and replaced; markSelectedRows below reads the new currentRows,
      // so these steps must come first.
      this.currentRows.clear();
      this.currentRows = rows;
      this.markSelectedRows();
      // The worker receives rows, which markSelectedRows does not change; the last argument tells
      // it whether full mode is selected. A refused start is only printed, and the dialog still
      // enters its busy state.
      if (!this.network.startUpgrade(this, rows, file, this.selectedKind, this.fullRadio.isSelected())) {
         System.err.println(strings[109] + this.network.getLastError());
      }

      this.closeButton.setEnabled(false);
      this.setControlsEnabled(false);
      this.setBusyCursor(true);
      // Partial runs cannot be stopped from the dialog; full runs can.
      if (this.partialRadio.isSelected()) {
         this.stopButton.setEnabled(false);
         if (flowSet) {
            this.stopButton.setEnabled(true);
         }
      } else {
         this.stopButton.setEnabled(true);
      }

      this.detailsButton.setEnabled(true);
      // Both bars use a 0 to 100 range from the start of each run.
      this.totalProgressBar.setMaximum(100);
      this.progressBar.setMaximum(100);
      this.progressBar.setValue(0);
      this.totalProgressBar.setValue(0);
      // Creates the progress window on the first run, or clears it on later ones.
      this.resetProgressDialog();
      // Queued through postStatus like every status line, keeping the '@' prefix in the text given
      // to StatusMessageTask.
      this.postStatus(new StringBuffer().append('@').append(DialogText.get(82)).toString());
   }

   /**
    * Rebuilds the target list for the product chosen in the combo. A real product loads its rows,
    * may get extra items, has the warning rows found and sets the notice and radio states; the
    * leading entry empties the list and disables both radios.
    */
   void onProductChanged(ActionEvent event) {
      boolean flowSet = flag != 0;
      calypso.JdbcDatabase database = null;

      try {
         DefaultListModel model = (DefaultListModel)this.targetList.getModel();
         // Old entries go first, so a failure below leaves the list empty or partly filled, never
         // mixed with the previous product's rows.
         model.removeAllElements();
         // Each product change starts in full mode.
         this.fullRadio.setSelected(true);
         this.selectedIndex = this.productCombo.getSelectedIndex();
         if (this.selectedIndex != 0) {
            this.selectedProduct = (calypso.proxies.ProductInfo)this.productList.get(this.selectedIndex - 1);
            database = new calypso.JdbcDatabase();
            calypso.proxies.ProxyScanner scanner = new calypso.proxies.ProxyScanner(database);
            // candidateRows is replaced here, and the list entries built below match it one to
            // one.
            this.candidateRows = scanner.collectByKind(this.selectedProduct.getKind());
            this.hasWarnings = this.needsRestart(this.selectedProduct.getKind());
            // The radios are enabled only when rows exist; with none they keep their previous
            // enabled state.
            if (this.candidateRows.size() > 0) {
               this.partialRadio.setEnabled(true);
               this.fullRadio.setEnabled(true);
            }

            // Only kinds that isSpecialType accepts, and never restart kinds, get extra items
            // appended to candidateRows before the warning scan.
            if (!this.hasWarnings && this.isSpecialType(this.selectedProduct.getKind())) {
               this.addAvailableItems(database, this.candidateRows, this.selectedProduct.getKind());
            }

            // Computed after addAvailableItems so appended items are scanned too.
            this.warningIndices = this.findMatchingRows(database, this.candidateRows);
            // indent is the left padding of rows without an icon; iconGap is the gap between icon
            // and text on rows with one.
            int indent = 3;
            int iconGap = indent;
            if (this.warningIndices.size() > 0) {
               // Aligns plain rows with icon rows: with a 16 pixel icon, indent becomes 3 + 16 =
               // 19, and an icon row's text also starts at 16 + 3 = 19.
               indent += this.logoIcon.getIconWidth();
               // With warnings for a restart kind the notice shows its restart text and enables
               // partial mode; otherwise it shows the plain text and disables partial mode.
               this.updateNotice(this.hasWarnings);
               if (flowSet) {
                  this.hideNotice();
               }
            } else {
               // No warning rows: the notice is hidden and partial mode allowed.
               this.hideNotice();
            }

            int index = 0;

            while(index < this.candidateRows.size()) {
               Vector row = (Vector)this.candidateRows.get(index);
               JPanel cell = new JPanel(new FlowLayout(FlowLayout.LEFT));
               Font font = this.targetList.getFont();
               FontMetrics metrics = this.getFontMetrics(font);
               cell.setFont(font);
               JLabel label;
               // rows with a warning show the icon, the others are indented by its width
               labelSetup: {
                  if (this.warningIndices.contains(new Integer(index))) {
                     label = new JLabel(row.get(0).toString(), this.logoIcon, JLabel.LEADING);
                     label.setIconTextGap(iconGap);
                     if (!flowSet) {
                        break labelSetup;
                     }
                  }

                  label = new JLabel(row.get(0).toString(), JLabel.LEADING);
                  label.setBorder(new EmptyBorder(new Insets(0, indent, 0, 0)));
               }

               cell.add(label);
               // Row height is ascent plus descent plus a third of the ascent as spacing; ascent
               // 12 and descent 3 give 12 + 3 + 4 = 19 pixels.
               int height = metrics.getMaxAscent() + metrics.getMaxDescent() + metrics.getMaxAscent() / 3;
               // Width is the list's current width, which is 0 before the list has been laid out.
               cell.setPreferredSize(new Dimension(this.targetList.getSize().width, height));
               model.addElement(cell);
               ++index;
               if (flowSet) {
                  break;
               }
            }

            // A real product is finished here; the reset below is only for the leading entry.
            if (!flowSet) {
               return;
            }
         }

         // hideNotice enables the partial radio, so it must run before both radios are disabled or
         // partial would stay enabled.
         this.hideNotice();
         this.partialRadio.setEnabled(false);
         this.fullRadio.setEnabled(false);
      } catch (Exception e) {
         this.logMessage(strings[4] + e.toString(), false);
      } finally {
         // The database is opened only for a real product, so it is null here after the leading
         // entry was picked.
         if (database != null) {
            try {
               database.close();
            } catch (Exception e) {
               this.logMessage(strings[19] + e.getMessage(), false);
            }
         }

      }

   }

   /**
    * Requests a stop: the worker is told through setCancelled, and the run ends when its callbacks
    * report back. Outside a run it does nothing.
    */
   void cancelUpgrade() {
      if (this.busy) {
         this.stopButton.setEnabled(false);
         this.network.setCancelled(true);
         this.postStatus(new StringBuffer().append('@').append(DialogText.get(72)).toString());
      }

   }

   /**
    * Closes the dialog, cancelling a run first when that is allowed. During a run with Stop
    * disabled, such as a partial run or one already cancelled, the call returns and the dialog
    * stays open.
    */
   private void closeDialog() {
      if (this.busy) {
         if (!this.stopButton.isEnabled()) {
            return;
         }

         this.stopButton.isEnabled();
         this.startButton.setEnabled(false);
         // Marks that the dialog was closed mid-run, so onFinished hides it and the collection
         // passes below are skipped.
         this.restartPending = true;
         this.cancelUpgrade();
         // Hides the window while the cancelled run winds down; the worker keeps reporting to this
         // object.
         this.setVisible(false);
         if (flag != 0) {
            this.setVisible(false);
         }
      } else {
         this.setVisible(false);
      }

      // Cleanup runs for both the idle and the mid-run path: the progress window goes, the
      // directory is saved and the main frame is told the dialog closed.
      this.disposeProgressDialog();
      (new calypso.Configuration.AppConfig()).setLastDirectory(this.lastDirectory.toString());
      this.mainFrame.upgradeDialogClosed();
      // The collection passes run only while restartPending is unset, which a mid-run close sets.
      if (!this.restartPending) {
         System.err.println(strings[120]);
         System.gc();
         System.runFinalization();
         System.gc();
      }

   }

   /**
    * The progress window is built lazily, by the first reset or the first message.
    */
   private void createProgressDialog() {
      this.progressDialog = new ProgressWindow(this);
   }

   /**
    * Closes the progress window if it is showing, then disposes it and requests garbage
    * collection; nothing happens if it was never created.
    */
   private void disposeProgressDialog() {
      if (this.progressDialog != null) {
         if (this.progressDialog.isVisible()) {
            this.progressDialog.close();
         }

         this.progressDialog.dispose();
         System.gc();
         System.runFinalization();
         System.gc();
      }

   }

   private void loadIcon() {
      // The resource path is resolved relative to iconClass, which is loaded once and kept in the
      // static field.
      URL resource = (iconClass == null ? (iconClass = loadClass(strings[41])) : iconClass).getResource(strings[42]);
      if (resource != null) {
         this.logoIcon = new ImageIcon(resource, strings[44]);
         // On success the method returns; only a missing resource reaches the log line, and
         // logoIcon then stays null.
         if (flag == 0) {
            return;
         }
      }

      this.logMessage(strings[43], false);
   }

   private void openHelp() {
      (new calypso.Utilities.AppUtils()).showHelp(this);
   }

   /**
    * Finds which candidate rows belong to the servers the worker reports for them. For each server
    * entry whose query returns any row, every candidate row whose second element is in that
    * entry's name list is marked by its index.
    */
   private Vector findMatchingRows(calypso.JdbcDatabase database, Vector rows) {
      boolean flowSet = flag != 0;
      Vector matches = new Vector(0);
      Vector servers = this.network.findServerRows(rows);
      Vector columns = new Vector(0);
      columns.add(strings[83]);
      String queryStart = strings[84];
      String queryEnd = strings[85];
      int serverIndex = 0;

      while(serverIndex < servers.size()) {
         try {
            // A server entry is a Vector whose element 0 nests three levels down to the value
            // spliced between the two query parts, and whose element 1 is its list of names.
            if (database.queryRows(queryStart + ((Vector)((Vector)((Vector)servers.get(serverIndex)).get(0)).get(0)).get(0) + queryEnd, columns).size() != 0) {
               Vector serverNames = (Vector)((Vector)servers.get(serverIndex)).get(1);
               int rowIndex = 0;

               do {
                  if (rowIndex >= rows.size()) {
                     break;
                  }

                  // A row can match several servers and be added each time; callers only test
                  // contains.
                  if (serverNames.contains(((Vector)rows.get(rowIndex)).get(1))) {
                     matches.add(new Integer(rowIndex));
                  }

                  ++rowIndex;
               } while(!flowSet);
            }
         } catch (calypso.CatalogException e) {
         }

         // A CatalogException for one server skips it silently and the scan goes on with the next.
         ++serverIndex;
         if (flowSet) {
            break;
         }
      }

      return matches;
   }

   /**
    * Shows the notice panel; warning selects which bundle text appears and whether partial mode
    * stays enabled.
    */
   private void updateNotice(boolean warning) {
      if (warning) {
         this.noticeText.setText(bundle.getString(strings[46]));
         this.partialRadio.setEnabled(true);
         if (flag != 0) {
            this.noticeText.setText(bundle.getString(strings[45]));
            this.partialRadio.setEnabled(false);
         }
      } else {
         this.noticeText.setText(bundle.getString(strings[45]));
         this.partialRadio.setEnabled(false);
      }

      this.noticePanel.setVisible(true);
   }

   /**
    * Hiding the notice always re-enables partial mode, which callers rely on when no warning
    * applies.
    */
   private void hideNotice() {
      this.noticePanel.setVisible(false);
      this.partialRadio.setEnabled(true);
   }

   /**
    * Kinds 5, 6, 7 and 14 return true; every other kind returns false.
    */
   private boolean needsRestart(int kind) {
      if (kind != 6 && kind != 7 && kind != 14 && kind != 5) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Kinds 8 to 12 and 15 to 17 return true; 13 is not in the list, though reselectProduct groups
    * it with them.
    */
   private boolean isSpecialType(int kind) {
      if (kind != 8 && kind != 9 && kind != 10 && kind != 11 && kind != 12 && kind != 17 && kind != 15 && kind != 16) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Covers the inputs a user could change mid-run. Close, Stop, Details and Help are set
    * separately by each caller.
    */
   private void setControlsEnabled(boolean enabled) {
      this.startButton.setEnabled(enabled);
      this.productCombo.setEnabled(enabled);
      this.partialRadio.setEnabled(enabled);
      this.fullRadio.setEnabled(enabled);
      this.pathField.setEnabled(enabled);
      this.targetList.setEnabled(enabled);
      this.browseButton.setEnabled(enabled);
   }

   /**
    * For restart kinds it checks versions; otherwise partial mode is allowed only while no
    * selected row carries the warning icon.
    */
   private void updateWarningState() {
      boolean flowSet = flag != 0;
      if (this.hasWarnings) {
         this.checkVersions();
      } else {
         int[] selected = this.targetList.getSelectedIndices();
         int index = 0;

         while(index < selected.length) {
            // Example: warningIndices {2} and selection {0, 2} disable partial and force full mode
            // when index 2 is reached.
            if (this.warningIndices.contains(new Integer(selected[index]))) {
               this.partialRadio.setEnabled(false);
               this.fullRadio.setSelected(true);
               return;
            }

            ++index;
            if (flowSet) {
               break;
            }
         }

         // Reached only when no selected row has a warning.
         this.partialRadio.setEnabled(true);
      }

   }

   /**
    * Looks up the version of each selected row and passes it to isOldVersion, stopping at the
    * first old one. A query error for a row is ignored and the next row is tried.
    */
   private void checkVersions() {
      boolean flowSet = flag != 0;
      int[] selected = this.targetList.getSelectedIndices();
      Vector rows = new Vector(0);
      String queryStart = strings[84];
      int index = 0;

      while(index < selected.length) {
         rows.clear();
         // rows first serves as the column list for the query and is then replaced by its result.
         rows.add(strings[83]);
         Object row = this.candidateRows.get(selected[index]);

         try {
            // The query text is the table prefix followed by the row's second element.
            rows = QueryRunner.query(queryStart + ((Vector)row).get(1), rows);
            if (rows.size() > 0) {
               Object first = rows.get(0);
               Vector versionParts = new Vector(4);
               // The first column of the first result row is split into trimmed parts.
               StringTokenizer tokenizer = new StringTokenizer(((Vector)first).get(0).toString(), "");

               while(tokenizer.hasMoreTokens()) {
                  versionParts.add(tokenizer.nextToken().trim());
                  if (flowSet) {
                     break;
                  }
               }

               // An old version has already prompted the user inside isOldVersion, so the scan
               // stops there.
               if (this.isOldVersion(versionParts) && !flowSet) {
                  return;
               }
            }
         } catch (Exception e) {
         }

         ++index;
         if (flowSet) {
            break;
         }
      }

   }

   private boolean isOldVersion(Vector versionParts) {
      boolean flowSet = flag != 0;
      boolean old = false;
      if (versionParts != null && versionParts.size() == 4) {
         comparison: {
            try {
               int major = Integer.parseInt(versionParts.get(0).toString());
               // Major 0 or 1 is old; major 3 and above is not old.
               if (major > 1) {
                  if (major == 2) {
                     // Within major 2, minor 0 or 1 is old and minor 3 or more is not.
                     int minor = Integer.parseInt(versionParts.get(1).toString());
                     if (minor > 1) {
                        if (minor != 2) {
                           break comparison;
                        }

                        // Within 2.2, patch 1 or more is not old and a negative patch is old.
                        int patch = Integer.parseInt(versionParts.get(2).toString());
                        if (patch >= 1) {
                           break comparison;
                        }

                        if (patch == 0) {
                           if (Integer.parseInt(versionParts.get(3).toString()) >= 35) {
                              break comparison;
                           }

                           old = true;
                           if (!flowSet) {
                              break comparison;
                           }
                        }

                        old = true;
                        if (!flowSet) {
                           break comparison;
                        }
                     }

                     old = true;
                     if (flowSet) {
                        old = true;
                     }
                  }
               } else {
                  old = true;
               }
            } catch (NumberFormatException e) {
               // A part that is not a number counts as old.
               old = true;
            }
         }

         if (old) {
            // Two option labels and a message, each with a table fallback if the bundle lacks the
            // key.
            Object[] options = new Object[]{this.localizedString(strings[35], strings[36]), this.localizedString(strings[40], strings[38])};
            String message = this.localizedString(strings[37], strings[39]);

            do {
               // Picking the second option opens the help page on a new thread and shows the
               // prompt again; the first option or closing the prompt returns.
               if (JOptionPane.showOptionDialog(this, message, this.getTitle(), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]) != 1) {
                  return old;
               }

               (new Thread(new HelpPageTask(this))).start();
            } while(!flowSet);
         }

         return old;
      } else {
         return true;
      }
   }

   /**
    * Bundle lookup that never throws: any failure is logged at detail level and the fallback
    * returned.
    */
   private String localizedString(String key, String fallback) {
      try {
         return bundle.getString(key);
      } catch (Exception e) {
         this.logMessage(strings[114] + e.getMessage(), true);
         return fallback;
      }
   }

   /**
    * Shows a wait cursor over the three content panels during a run.
    */
   private void setBusyCursor(boolean busy) {
      if (busy) {
         this.centerPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         this.statusPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         this.bottomPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         if (flag != 0) {
            this.centerPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            this.bottomPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            this.statusPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      } else {
         this.centerPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         this.bottomPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         this.statusPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }

      // The details button keeps the normal cursor in both states, since it stays usable during a
      // run.
      this.detailsButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Queues the message on the event thread, so calls from worker threads never touch Swing
    * directly and messages run in posting order.
    */
   private void postStatus(String message) {
      SwingUtilities.invokeLater(new StatusMessageTask(this, message));
   }

   /**
    * Expects progressDialog to exist; resetProgressDialog, updateProgressDialog or
    * createProgressDialogFor create it.
    */
   private void showProgressDialog() {
      // This dialog becomes non-modal first so the progress window can take input while both are
      // open.
      this.setModal(false);
      this.progressDialog.setVisible(true);
      // A minimised progress window is restored to normal.
      if (this.progressDialog.getExtendedState() == Frame.ICONIFIED) {
         this.progressDialog.setExtendedState(Frame.NORMAL);
      }

   }

   /**
    * Appends a line to the progress window, creating it on first use.
    */
   private void updateProgressDialog(String message) {
      if (this.progressDialog == null) {
         this.createProgressDialog();
      }

      this.progressDialog.appendMessage(message);
   }

   /**
    * A newly created window needs no reset, so creation returns straight away.
    */
   private void resetProgressDialog() {
      if (this.progressDialog == null) {
         this.createProgressDialog();
         if (flag == 0) {
            return;
         }
      }

      this.progressDialog.reset();
   }

   /**
    * Stores the download task, which helper classes read back through getListener.
    */
   public void setListener(calypso.Network.SoftwareUpgrades.UpgradeDownloadTask listener) {
      this.listener = listener;
   }

   /**
    * Replaces the help path and the help button text with bundle values; a missing key is logged
    * and the defaults stay.
    */
   private void loadLabels() {
      try {
         this.helpUrl = bundle.getString(strings[2]);
         this.helpButton.setText(bundle.getString(strings[3]));
      } catch (MissingResourceException e) {
         this.logMessage(strings[1] + e.getMessage(), false);
      }

   }

   /**
    * Opens a local file in the system browser. A null path means the help file; a missing file or
    * a browser error is logged and shown in an error dialog.
    */
   private void openUrl(String path) {
      try {
         // The browser library is initialised before displayURL is called.
         Browser.init();
         File file = new File(path == null ? this.helpUrl : path);
         // The path becomes a file URL before the existence check.
         String url = file.toURL().toString();
         if (!file.exists()) {
            throw new Exception(strings[80] + file.getAbsoluteFile() + "");
         }

         Browser.displayURL(url);
      } catch (Exception e) {
         this.logMessage(strings[81] + e.getMessage(), false);
         JOptionPane.showMessageDialog(this, e.getMessage(), bundle.getString(strings[79]), JOptionPane.ERROR_MESSAGE);
      }

   }

   /**
    * Completion callback: fills the total bar, resets the item bar and returns the dialog to idle.
    */
   public void onComplete(Vector results) {
      this.totalProgressBar.setValue(this.totalProgressBar.getMaximum());
      this.totalProgressBar.setValue(this.totalProgressBar.getMaximum());
      this.progressBar.setValue(0);
      this.postStatus(DialogText.get(71));
      this.closeButton.setEnabled(true);
      this.stopButton.setEnabled(false);
      this.setControlsEnabled(true);
      this.setBusyCursor(false);
      this.busy = false;
      // After a mid-run close, memory is reclaimed once the run has ended.
      if (this.restartPending) {
         System.gc();
         System.runFinalization();
         System.gc();
      }

   }

   /**
    * Final callback of a run. It maps the status to a message, re-triggers the product selection,
    * restores the idle state and, in auto-run mode, starts the next run.
    */
   public void onFinished(Vector results, int status) {
      boolean flowSet = flag != 0;
      this.progressBar.setValue(0);
      this.totalProgressBar.setValue(this.totalProgressBar.getMaximum());
      String message = "";
      // forceTypeThree overrides whatever status the worker reported.
      if (this.forceTypeThree) {
         status = 3;
      }

      // Each case breaks: 0 and unknown values give the completed text, 1 and 2 their own texts, 3
      // a bundle text with a table fallback, and 4 posts an extra status and then uses the same
      // text as 2.
      switch(status) {
      case 0:
         message = DialogText.get(71);
         if (!flowSet) {
            break;
         }
      case 1:
         message = DialogText.get(109);
         if (!flowSet) {
            break;
         }
      case 2:
         message = DialogText.get(9);
         if (!flowSet) {
            break;
         }
      case 3:
         String text = strings[9];

         try {
            text = bundle.getString(strings[8]);
         } catch (MissingResourceException e) {
            this.logMessage(strings[6] + e.getMessage(), false);
         }

         message = text;
         if (!flowSet) {
            break;
         }
      case 4:
         this.postStatus(this.localizedString(strings[7], strings[5]));
         message = DialogText.get(9);
         if (!flowSet) {
            break;
         }
      default:
         message = DialogText.get(71);
      }

      // Reselecting the product runs its kind-specific follow-up, including the server check for
      // restart kinds, before the dialog returns to idle.
      this.reselectProduct();
      // The '@' line is posted before an empty one, and postStatus keeps that order.
      this.postStatus(new StringBuffer().append('@').append(message).toString());
      this.postStatus("");
      this.closeButton.setEnabled(true);
      this.stopButton.setEnabled(false);
      this.setControlsEnabled(true);
      this.setBusyCursor(false);
      this.busy = false;
      // Once restartPending is set, the dialog is hidden at the end of the run.
      if (this.restartPending) {
         this.setVisible(false);
      }

      System.gc();
      System.runFinalization();
      if (this.autoRun) {
         // doClick holds the button pressed for 100 ms and then fires Start, which runs the same
         // checks as a manual press.
         this.startButton.doClick(100);
      }

   }

   /**
    * Error callback: shows an error dialog, then returns the dialog to idle like onComplete,
    * leaving the total bar full.
    */
   public void onError() {
      JOptionPane.showMessageDialog(this, DialogText.get(9), DialogText.get(8), JOptionPane.ERROR_MESSAGE);
      this.busy = false;
      this.postStatus(new StringBuffer().append('@').append(DialogText.get(9)).toString());
      this.closeButton.setEnabled(true);
      this.stopButton.setEnabled(false);
      this.progressBar.setValue(0);
      this.totalProgressBar.setValue(this.totalProgressBar.getMaximum());
      this.setControlsEnabled(true);
      this.setBusyCursor(false);
   }

   public void onProgressMessage(Vector messages) {
      // Only the last message is used; the Vector must not be empty, or get(-1) throws.
      String message = (String)messages.get(messages.size() - 1);
      // A message of a single space advances the total bar by one and is still posted like any
      // other.
      if (message.equals(" ")) {
         this.totalProgressBar.setValue(this.totalProgressBar.getValue() + 1);
      }

      this.postStatus(message);
      // Repaints the status area so the bars update without waiting for another event.
      this.bottomPanel.repaint();
   }

   /**
    * Sets the combo to the leading entry and back, so the selection changes twice and the combo's
    * action listeners run, then sets follow-up flags by product kind.
    */
   private void reselectProduct() {
      boolean flowSet = flag != 0;
      Object selected = this.productCombo.getSelectedItem();
      this.productCombo.setSelectedIndex(0);
      this.productCombo.setSelectedItem(selected);
      if (this.selectedProduct != null) {
         // Kinds 1 to 4 set one Debug flag; 5, 6, 7 and 14 set two and run checkServers; 8 to 13
         // and 15 to 17 set a third; other kinds do nothing. With flag zero each group returns
         // before reaching the next.
         switch(this.selectedProduct.getKind()) {
         case 1:
         case 2:
         case 3:
         case 4:
            calypso.Debug.setFlagLLater(true);
            if (!flowSet) {
               return;
            }
         case 5:
         case 6:
         case 7:
         case 14:
            calypso.Debug.setFlagJLater(true);
            calypso.Debug.setFlagLLater(true);
            this.checkServers();
            if (!flowSet) {
               return;
            }
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 15:
         case 16:
         case 17:
            calypso.Debug.setFlagKLater(true);
            break;
         default:
            break;
         }

      }
   }

   /**
    * Resets only the per-item bar; the total bar keeps its value.
    */
   public void resetProgressBar() {
      this.progressBar.setValue(0);
   }

   /**
    * Advances the item bar while a run is busy, stopping one short of the maximum: with maximum
    * 100, 98 becomes 99 and 99 stays 99.
    */
   public void incrementProgress() {
      if (this.progressBar.getValue() + 1 < this.progressBar.getMaximum() && this.busy) {
         this.progressBar.setValue(this.progressBar.getValue() + 1);
      }

   }

   /**
    * For restart kinds, replaces currentRows with a query over the identifiers of the selected
    * rows, giving checkServers three columns per row. Any failure is logged and currentRows keeps
    * the copied rows.
    */
   private void markSelectedRows() {
      boolean flowSet = flag != 0;
      if (this.selectedProduct != null && (this.selectedProduct.getKind() == 6 || this.selectedProduct.getKind() == 7 || this.selectedProduct.getKind() == 14 || this.selectedProduct.getKind() == 5)) {
         calypso.JdbcDatabase database = null;

         try {
            database = new calypso.JdbcDatabase();
            Vector columns = new Vector(2);
            columns.add(strings[119]);
            columns.add(strings[118]);
            columns.add(strings[75]);
            StringBuffer idList = new StringBuffer();

            // Collects the second element of each row into one string.
            for(int index = 0; index < this.currentRows.size(); ++index) {
               idList.append(((Vector)this.currentRows.get(index)).get(1)).append("");
               if (flowSet) {
                  break;
               }
            }

            // With at least one identifier, the prefix goes in front and the last character
            // becomes ')' to close the list; with none the query runs with no list.
            if (idList.length() > 0) {
               idList.insert(0, strings[115]);
               idList.setCharAt(idList.length() - 1, ')');
            }

            // The result replaces currentRows; the rows Vector later given to the worker is not
            // changed.
            this.currentRows = database.queryRows(strings[116] + idList.toString(), columns);
         } catch (Exception e) {
            this.logMessage(strings[117] + e.getMessage(), false);
         } finally {
            if (database != null) {
               try {
                  database.close();
               } catch (Exception e) {
                  this.logMessage(strings[19] + e.getMessage(), false);
               }
            }

         }

      }
   }

   /**
    * Contacts each server of the run and records a failed upgrade check if any cannot be reached
    * or answers with a failure. One packet is built from the required fields and reused, with each
    * server's id written into it before sending.
    */
   private void checkServers() {
      boolean flowSet = flag != 0;
      // Connected servers are compared as text: the check below is a substring search on this
      // string form.
      String connectedServers = this.mainFrame.getServers().toString();
      boolean allReached = true;
      Vector fields = this.fetchRequiredFields();
      // An empty field list, which fetchRequiredFields returns for zero or several rows or for an
      // error, ends the check without recording a failure.
      if (fields.size() == 0) {
         return;
      }

      // An empty first field means no fields are sent; the same choice is passed on when each
      // reply is parsed.
      boolean emptyFields = fields.get(0).equals("");
      if (emptyFields) {
         fields.clear();
      }

      calypso.Network.Protocol.UpgradeRequest2 request = new calypso.Network.Protocol.UpgradeRequest2(0L, fields);
      byte[] packet = request.toBytes();
      int index = 0;

      while(index < this.currentRows.size()) {
         Vector row = (Vector)this.currentRows.get(index);
         Object version = this.lookupVersion(row.get(0).toString());
         // A server absent from the connected list fails the check and ends the scan.
         if (connectedServers.indexOf(row.get(0).toString()) == -1) {
            allReached = false;
            if (!flowSet) {
               break;
            }
         }

         sending: {
            // With flag zero this branch runs only when lookupVersion returned a non-empty value;
            // other rows are skipped without contact.
            if ((!(new StringBuffer()).append("").append(calypso.Utilities.AppUtils.getBit((byte)Integer.parseInt(row.get(2).toString()), 1)).toString().equals("") || !version.equals("")) && (!version.equals("") || flowSet)) {
               String host = row.get(1).toString().trim();
               byte[] serverId = request.encodeId(Long.parseLong(row.get(0).toString()));
               // The encoded id overwrites the packet from byte 4, so each server gets the shared
               // packet carrying its own id.
               System.arraycopy(serverId, 0, packet, 4, serverId.length);
               byte[] reply = null;

               try {
                  // Sent on port 9734 to the row's host; any exception fails the check and ends
                  // the scan.
                  reply = (new calypso.Network.Sockets.SocketClient()).send(20, packet, 60000, host, 9734);
               } catch (Exception e) {
                  allReached = false;
                  if (!flowSet) {
                     break;
                  }
               }

               // A reply that parses as a failure ends the scan; any other reply moves on to the
               // next server.
               if (reply != null) {
                  if ((new calypso.Network.Protocol.UpgradeRequest2(reply, emptyFields)).isFailure()) {
                     allReached = false;
                     if (!flowSet) {
                        break;
                     }
                  }

                  if (!flowSet) {
                     break sending;
                  }
               }

               // Reached when no reply came back.
               allReached = false;
               if (!flowSet) {
                  break;
               }
            }
         }

         ++index;
         if (flowSet) {
            break;
         }
      }

      // One unreachable or failing server is enough to set the stored failure flag and log a Debug
      // message.
      if (!allReached) {
         (new calypso.Configuration.ConfigStore()).setUpgradeCheckFailed(true);
         calypso.Debug.setBusyAndLogMessage(true, strings[82]);
      }

   }

   /**
    * Returns text built from the server's stored status value, or an empty string when the id is
    * null, has no row or the lookup fails.
    */
   private Object lookupVersion(String serverId) {
      if (serverId == null) {
         return "";
      } else {
         Vector columns = new Vector(1);
         columns.add(strings[75]);
         calypso.JdbcDatabase database = null;

         try {
            database = new calypso.JdbcDatabase();
            Vector rows = database.queryRows(strings[76] + serverId + "", columns);
            if (rows.size() == 0) {
               return "";
            }

            // The first column of the first row is parsed as an int, narrowed to a byte and passed
            // to getBit with 1.
            return new StringBuffer().append("").append(calypso.Utilities.AppUtils.getBit((byte)Integer.parseInt(((Vector)rows.get(0)).get(0).toString()), 1)).toString();
         } catch (Exception e) {
            this.logMessage(strings[74] + calypso.Utilities.AppUtils.formatId(serverId) + strings[78] + e.getMessage(), false);
            return "";
         } finally {
            if (database != null) {
               try {
                  database.close();
               } catch (Exception e) {
                  this.logMessage(strings[77] + e.getMessage(), false);
               }
            }

         }
      }
   }

   /**
    * Loads the single row of fifteen columns that makes up the request fields. Zero or several
    * rows, or any error, give an empty Vector, which makes checkServers return early.
    */
   private Vector fetchRequiredFields() {
      Vector columns = new Vector(15);
      columns.add(strings[26]);
      columns.add(strings[28]);
      columns.add(strings[31]);
      columns.add(strings[21]);
      columns.add(strings[32]);
      columns.add(strings[17]);
      columns.add(strings[33]);
      columns.add(strings[34]);
      columns.add(strings[20]);
      columns.add(strings[24]);
      columns.add(strings[23]);
      columns.add(strings[30]);
      columns.add(strings[25]);
      columns.add(strings[22]);
      columns.add(strings[27]);
      calypso.JdbcDatabase database = null;

      try {
         database = new calypso.JdbcDatabase();
         Vector rows = database.queryRows(strings[18], columns);
         if (rows.size() != 1) {
            return new Vector(0);
         }

         return (Vector)rows.get(0);
      } catch (Exception e) {
         this.logMessage(strings[29] + e.getMessage(), false);
         return new Vector(0);
      } finally {
         if (database != null) {
            try {
               database.close();
            } catch (Exception e) {
               this.logMessage(strings[19] + e.getMessage(), false);
            }
         }

      }
   }

   /**
    * Help button: a null path makes openUrl use helpUrl.
    */
   void onHelp(ActionEvent event) {
      this.openUrl(null);
   }

   /**
    * Appends to rows an item for each queried code whose class matches kind and whose digits do
    * not already appear in rows. Each item holds the bundle label and the code as text.
    */
   private void addAvailableItems(calypso.JdbcDatabase database, Vector rows, int kind) {
      boolean flowSet = flag != 0;
      String query = strings[16];
      Vector columns = new Vector(1);
      columns.add(strings[14]);
      // Presence is tested against the string form of all rows taken before any append, so a code
      // counts as present when its digits occur anywhere in that text.
      String existing = rows.toString();
      String itemLabel = strings[12];

      try {
         itemLabel = bundle.getString(strings[11]);
      } catch (MissingResourceException e) {
         this.logMessage(calypso.Utilities.AppUtils.getTimestamp() + strings[15] + strings[13] + e.getMessage(), false);
      }

      try {
         Vector codes = database.queryRows(query, columns);
         int index = 0;

         do {
            if (index >= codes.size()) {
               return;
            }

            // A code that is not a number ends the scan through the catch below, keeping the items
            // added so far.
            long code = Long.parseLong(((Vector)codes.get(index)).get(0).toString());
            if (calypso.proxies.ProxyScanner.classifyCode(code) == kind && existing.indexOf(new StringBuffer().append("").append(code).toString()) == -1) {
               Vector item = new Vector(2);
               item.add(itemLabel);
               item.add(new StringBuffer().append("").append(code).toString());
               rows.add(item);
            }

            ++index;
         } while(!flowSet);
      } catch (Exception e) {
         this.logMessage(strings[10] + e.getMessage(), false);
      }

   }

   /**
    * detail true logs at fine level only; false logs at info level.
    */
   private void logMessage(String message, boolean detail) {
      if (detail) {
         this.log.fine(strings[0] + message);
         if (flag == 0) {
            return;
         }
      }

      this.log.info(strings[0] + message);
   }

   /**
    * Drives the dialog without input: selects the named product, fills the path with a file name
    * chosen by product, switches to partial mode, turns on auto-run and presses Start. An unknown
    * product closes the dialog instead.
    */
   public void autoSelect(String product) {
      boolean flowSet = flag != 0;
      this.productCombo.setSelectedItem(product);
      // setSelectedItem leaves the selection unchanged for an item not in the combo, so this
      // comparison catches unknown names.
      if (this.productCombo.getSelectedItem() == null || !this.productCombo.getSelectedItem().equals(product)) {
         this.closeDialog();
      } else {
         // Passing through the leading entry makes the selection change twice, so the combo's
         // listeners run for the product.
         this.productCombo.setSelectedIndex(0);
         this.productCombo.setSelectedItem(product);
         // The property value is only printed.
         String property = System.getProperty(strings[72]);
         System.out.println(strings[61] + property);
         String fileName = "";
         fileChoice: {
            // Names are compared ignoring case; several products share one file name, and a name
            // with no match leaves fileName empty.
            if (product.equalsIgnoreCase(strings[66])) {
               fileName = strings[55];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[58])) {
               fileName = strings[55];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[56])) {
               fileName = strings[55];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[59])) {
               fileName = strings[55];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[49])) {
               fileName = strings[53];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[51])) {
               fileName = strings[53];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[68])) {
               fileName = strings[47];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[67])) {
               fileName = strings[48];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[69])) {
               fileName = strings[71];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[52])) {
               fileName = strings[71];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[62])) {
               fileName = strings[71];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[73])) {
               fileName = strings[71];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[64])) {
               fileName = strings[65];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[63])) {
               fileName = strings[60];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[70])) {
               fileName = strings[60];
               if (!flowSet) {
                  break fileChoice;
               }
            }

            if (product.equalsIgnoreCase(strings[54])) {
               fileName = strings[50];
            }
         }

         // The path is the last directory plus the chosen file name; with no match it ends in the
         // separator.
         this.pathField.setText(new StringBuffer().append(this.lastDirectory.toString()).append(File.separator).append(fileName).toString());
         this.partialRadio.setSelected(true);
         this.autoRun = true;

         // Steps the total bar to its maximum, updating the percent label each step; from 0 with
         // maximum 100 the label ends at 100 followed by the table suffix.
         while(this.totalProgressBar.getValue() < this.totalProgressBar.getMaximum()) {
            this.totalProgressBar.setValue(this.totalProgressBar.getValue() + 1);
            this.percentLabel.setText(this.totalProgressBar.getValue() + strings[57]);
            if (flowSet) {
               break;
            }
         }

         // doClick sleeps the calling thread for the 1000 ms press before Start fires.
         this.startButton.doClick(1000);
      }

   }

   /**
    * Turns on auto-run without the rest of autoSelect.
    */
   public void enableAutoRun() {
      this.autoRun = true;
   }

   /**
    * The static accessors below give listener and task classes in this package access to a
    * dialog's private fields and methods.
    */
   static ProgressWindow getProgressDialog(UpgradeDialog dialog) {
      return dialog.progressDialog;
   }

   static void createProgressDialogFor(UpgradeDialog dialog) {
      dialog.createProgressDialog();
   }

   static void showProgressFor(UpgradeDialog dialog) {
      dialog.showProgressDialog();
   }

   static void closeFor(UpgradeDialog dialog) {
      dialog.closeDialog();
   }

   static void updateWarningFor(UpgradeDialog dialog) {
      dialog.updateWarningState();
   }

   static void openHelpFor(UpgradeDialog dialog) {
      dialog.openHelp();
   }

   static boolean isAutoRun(UpgradeDialog dialog) {
      return dialog.autoRun;
   }

   /**
    * Class.forName wrapper that rethrows a missing class as NoClassDefFoundError, keeping the
    * original exception as its cause.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         NoClassDefFoundError error = new NoClassDefFoundError();
         error.initCause(e);
         throw error;
      }
   }

   static calypso.Network.ConnectionWorker getNetwork(UpgradeDialog dialog) {
      return dialog.network;
   }

   static String getMessageFor(UpgradeDialog dialog, String key, String fallback) {
      return dialog.localizedString(key, fallback);
   }

   static void openUrlFor(UpgradeDialog dialog, String path) {
      dialog.openUrl(path);
   }

   static Logger getLogger(UpgradeDialog dialog) {
      return dialog.log;
   }

   static calypso.Network.SoftwareUpgrades.UpgradeDownloadTask getListener(UpgradeDialog dialog) {
      return dialog.listener;
   }

   /**
    * Returns the value it assigns.
    */
   static boolean setForceTypeThree(UpgradeDialog dialog, boolean force) {
      return dialog.forceTypeThree = force;
   }

   static void updateProgressFor(UpgradeDialog dialog, String message) {
      dialog.updateProgressDialog(message);
   }

   /**
    * Prepares a string for decode: a single character is XORed with 9, while empty strings and
    * strings of two or more characters pass unchanged.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      int length;
      do {
         length = chars.length;
         if (length >= 2 || length == 0) {
            return chars;
         }
      } while(length == 0);

      chars[0] ^= 9;
      return chars;
   }

   /**
    * XORs each character with a key chosen by its position modulo 5 and interns the result; an
    * empty array gives an empty string.
    */
   private static String decode(char[] chars) {
      int index = 0;
      if (chars.length == 0) return "";

      do {
         int key;
         // Keys repeat every five characters: positions 0, 5 and 10 use the first key, 1, 6 and 11
         // the second, and so on.
         switch(index % 5) {
         case 0:
            key = 125;
            break;
         case 1:
            key = 87;
            break;
         case 2:
            key = 126;
            break;
         case 3:
            key = 110;
            break;
         default:
            key = 9;
            break;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      } while(index < chars.length);

      // Interning makes equal decoded strings share one instance.
      return new String(chars).intern();
   }
}
