/*
 * Collects a new account's user name, password and role, group, member and permission choices in a
 * four-tab Swing dialog, then saves them through a Batch. The constructor trims the owner's
 * pending roles, builds the layout in initComponents, creates the three stores, fills the lists
 * from them in loadLists, wires the password checkbox and seeds a running count from a query. The
 * static call* methods give other package classes access to the private steps, chiefly
 * createAccount, which validates input, rejects a duplicate name, saves, and outside edit mode
 * also registers, assigns roles and applies settings. Callers read the outcome through accepted
 * and getResult.
 */
package calypso;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import calypso.Network.ConnectionWorker;
import calypso.Security.InputValidator;
import calypso.Utilities.AppUtils;
import calypso.Utilities.LengthLimitedDocument;
import calypso.tools.broadcast.BroadcastHandler;

/**
 * Dialog whose BasicRecord accessors, near the end, return fixed empty values because a new
 * account has no existing record for the settings tab to show.
 */
public class RegistrationDialog extends AppFlags implements BasicRecord {

  /**
   * Filled once by the static initializer when the class loads, and read only by localize.
   */
  static ResourceBundle sharedMessages;
  /**
   * STRINGS is static, so it is already filled when this instance initializer runs; a missing
   * bundle throws here, before the constructor's try, so that exception is not wrapped as a
   * ConnectionException.
   */
  ResourceBundle messages = ResourceBundle.getBundle(STRINGS[27]);
  /**
   * Logger.getLogger returns the same logger for the same name, so every dialog instance shares
   * this logger and its handlers.
   */
  private Logger log = Logger.getLogger(getClass().getName());

  /**
   * Set only on the last step of createAccount; when true, account is non-null, which getResult
   * depends on.
   */
  public boolean accepted = false;
  RoleStore roleStore;
  TaskRecord groupStore;
  /**
   * Null until createAccount builds it, and reset to null at the start of each attempt so the
   * catch block can tell whether construction failed.
   */
  Batch account;
  ServerStore serverStore;
  ConnectionWorker connection;
  Vector roleItems = new Vector(0);
  Vector roleNames = new Vector(0);
  Vector roleLabels = new Vector(0);
  /**
   * Filled by loadLists in step with roleLabels and the role list model, so index i in each refers
   * to the same store row.
   */
  Vector roleIds = new Vector(0);
  Vector groupNames = new Vector(0);
  Vector groupIds = new Vector(0);
  Vector groupItems = new Vector(0);
  /**
   * The selection vectors are handed to the account unchanged by createAccount and exposed by the
   * getters below.
   */
  Vector roleSelection = new Vector(0);
  Vector selectedRoleItems = new Vector(0);
  Vector groupSelection = new Vector(0);
  Vector memberNames = new Vector(0);
  Vector memberIds = new Vector(0);
  Vector memberItems = new Vector(0);
  Vector memberSelection = new Vector(0);
  Vector permissionItems = new Vector(0);
  Vector permissionSelection = new Vector(0);

  JPanel mainPanel = new JPanel();
  JTabbedPane tabbedPane = new JTabbedPane();
  JPanel rolesPanel = new JPanel();
  JPanel groupsPanel = new JPanel();
  JButton submitButton = new JButton();
  JButton cancelButton = new JButton();
  JLabel passwordLabel = new JLabel();
  JLabel userNameLabel = new JLabel();
  JLabel confirmLabel = new JLabel();
  JLabel titleLabel = new JLabel();
  /**
   * Each text field is built on its own document, and the 8 only sets the field's column width.
   */
  LengthLimitedDocument userNameDoc = new LengthLimitedDocument();
  JTextField userNameField = new JTextField(userNameDoc, "", 8);
  LengthLimitedDocument passwordDoc = new LengthLimitedDocument();
  JPasswordField passwordField = new JPasswordField(passwordDoc, "", 8);
  LengthLimitedDocument confirmDoc = new LengthLimitedDocument();
  JPasswordField confirmField = new JPasswordField(confirmDoc, "", 8);
  JLabel roleLabel = new JLabel();
  JList roleList = new JList(new DefaultListModel());
  JScrollPane roleScroll = new JScrollPane();
  JLabel assignedRoleLabel = new JLabel();
  JList assignedRoleList = new JList(new DefaultListModel());
  JScrollPane assignedRoleScroll = new JScrollPane();
  JLabel firstLabel = new JLabel();
  JList firstList = new JList(new DefaultListModel());
  JScrollPane firstScroll = new JScrollPane();
  JLabel thirdLabel = new JLabel();
  JList thirdList = new JList(new DefaultListModel());
  JScrollPane thirdScroll = new JScrollPane();
  JLabel secondLabel = new JLabel();
  JList secondList = new JList(new DefaultListModel());
  JScrollPane secondScroll = new JScrollPane();
  JButton roleAddButton = new JButton();
  JButton roleAddAllButton = new JButton();
  JButton roleRemoveButton = new JButton();
  JButton roleRemoveAllButton = new JButton();
  JButton firstAddButton = new JButton();
  JButton firstRemoveButton = new JButton();
  JButton secondAddButton = new JButton();
  JButton thirdRemoveButton = new JButton();
  JButton thirdAddButton = new JButton();
  JButton secondRemoveButton = new JButton();
  JLabel permLabel2 = new JLabel();
  JButton permAddButton3 = new JButton();
  JButton permRemoveButton3 = new JButton();
  JLabel permLabel1 = new JLabel();
  JScrollPane permScroll3 = new JScrollPane();
  JPanel permissionsPanel = new JPanel();
  JScrollPane permScroll1 = new JScrollPane();
  JScrollPane permScroll2 = new JScrollPane();
  JButton permAddButton1 = new JButton();
  JList permList3 = new JList(new DefaultListModel());
  JList permList1 = new JList(new DefaultListModel());
  JButton permRemoveButton1 = new JButton();
  JButton permAddButton2 = new JButton();
  JList permList2 = new JList(new DefaultListModel());
  JLabel permLabel3 = new JLabel();
  JButton permRemoveButton2 = new JButton();
  GridBagLayout rolesLayout = new GridBagLayout();
  GridBagLayout groupsLayout = new GridBagLayout();
  GridBagLayout permissionsLayout = new GridBagLayout();
  BorderLayout borderLayout = new BorderLayout();
  JLabel roleTypeLabel = new JLabel();
  GridBagLayout mainLayout = new GridBagLayout();
  /**
   * Replaced in the constructor by the owner's role rows and then reduced to at most one entry
   * before assign and applySettings read it.
   */
  Vector pendingRoles = new Vector(0);
  /**
   * Copied from the owner; when true, createAccount only saves and skips register, role assignment
   * and settings.
   */
  boolean editMode = false;
  /**
   * Running total seeded from readCount in the constructor, grown by addCount and checked against
   * 65536 by exceedsLimit.
   */
  private int submitCount = 0;
  /**
   * Fourth tab (index 3). initComponents creates it, and createAccount calls commit and reads its
   * options and values.
   */
  SettingsPanel settingsPanel;
  BroadcastHandler broadcastHandler;
  JCheckBox sameAsPasswordBox = new JCheckBox();
  /**
   * Each entry is produced by decode(prepare(...)) when the class is initialized; code elsewhere
   * in the class refers to entries only by index.
   */
  private static String[] STRINGS = {
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
  };

  public RegistrationDialog(JFrame frame, Context context, boolean modal, ConnectionWorker con)
      throws ConnectionException {
    // The parent receives the owner frame, the context and a fixed 550 by 600 size.
    super(frame, context, new Dimension(550, 600), modal);
    connection = con;
    try {
      FileHandler fh = AppUtils.getFileHandler();
      // Removing the shared handler before adding it keeps a second dialog from attaching the same
      // handler twice to the shared logger, which would log each record twice.
      log.removeHandler(fh);
      log.addHandler(fh);
      log.setLevel(fh.getLevel());
      log.entering(getClass().getName(), STRINGS[26]);
      // The owner frame must implement ConnectionOwner; otherwise the cast throws, and the catch
      // below turns that into a ConnectionException.
      pendingRoles = ((ConnectionOwner) frame).getRoles();
      // With two or more rows, only the row at index 1 is kept, with its first two entries
      // swapped: a row [a, b] becomes the single entry [b, a]. Both values are read out before
      // clear empties the vector they come from. With zero or one row the list ends up empty.
      if (pendingRoles.size() > 1) {
        Vector tmpRoles = new Vector(2);
        tmpRoles.add(((Vector) pendingRoles.elementAt(1)).get(1));
        tmpRoles.add(((Vector) pendingRoles.elementAt(1)).get(0));
        pendingRoles.clear();
        pendingRoles.add(tmpRoles);
        if (BaseRecord.debugFlag) {
          pendingRoles.clear();
        }
      } else {
        pendingRoles.clear();
      }
      // Builds the list models and settingsPanel, which loadLists and the feature check below
      // need.
      initComponents();
      editMode = ((ConnectionOwner) frame).isEditMode();
      roleStore = new RoleStore((ClientInfo) context);
      groupStore = new TaskRecord((ClientInfo) context);
      serverStore = new ServerStore((ClientInfo) context);
      // Must follow creation of the three stores, because it reads every row from each of them.
      loadLists();
      bindActions();
      if (!AppUtils.isFeatureEnabled((ClientInfo) context)) {
        // Tabs are added in the order roles, groups, permissions, settings, so index 3 is the
        // settings tab.
        tabbedPane.setEnabledAt(3, false);
      }
      // submitCount starts at 0, so this sets it to the stored count read from the database.
      addCount(readCount((ClientInfo) context));
      pack();
    } catch (Exception e) {
      throw new ConnectionException(e.getMessage());
    }
  }

  void initComponents() throws Exception {
    boolean ok = BaseRecord.debugFlag;
    mainPanel.setLayout(mainLayout);
    getContentPane().setLayout(borderLayout);
    setResizable(true);
    setModal(true);
    setTitle(Messages.get(50));
    mainPanel.setMaximumSize(new Dimension(900, 900));
    mainPanel.setMinimumSize(new Dimension(498, 498));
    mainPanel.setPreferredSize(new Dimension(550, 600));
    submitButton.setText(Messages.get(41));
    // Each listener is given this dialog and is added once here, so rebuilding the components
    // would double the listeners.
    submitButton.addActionListener(new SubmitButtonListener(this));
    cancelButton.setText(Messages.get(40));
    cancelButton.addActionListener(new CancelButtonListener(this));
    userNameLabel.setText(Messages.get(53));
    passwordLabel.setText(Messages.get(54));
    confirmLabel.setText(Messages.get(55));
    titleLabel.setText(Messages.get(658));
    rolesPanel.setLayout(rolesLayout);

    roleLabel.setText(Messages.get(51));
    roleScroll.setBorder(BorderFactory.createLoweredBevelBorder());
    assignedRoleLabel.setText(Messages.get(52));
    assignedRoleScroll.setBorder(BorderFactory.createLoweredBevelBorder());
    roleAddButton.setText("");
    roleAddButton.addActionListener(new RoleAddButtonListener(this));
    roleAddAllButton.setText(STRINGS[21]);
    roleAddAllButton.addActionListener(new RoleAddAllButtonListener(this));
    roleRemoveAllButton.setText(STRINGS[22]);
    roleRemoveAllButton.addActionListener(new RoleRemoveAllButtonListener(this));
    roleRemoveButton.setText("");
    roleRemoveButton.addActionListener(new RoleRemoveButtonListener(this));
    groupsPanel.setLayout(groupsLayout);
    firstLabel.setText(Messages.get(246));
    firstScroll.setBorder(BorderFactory.createLoweredBevelBorder());
    secondLabel.setText(Messages.get(247));
    secondScroll.setBorder(BorderFactory.createLoweredBevelBorder());
    thirdLabel.setText(Messages.get(248));
    thirdScroll.setBorder(BorderFactory.createLoweredBevelBorder());
    firstAddButton.setMargin(new Insets(2, 2, 2, 2));
    firstAddButton.setText(Messages.get(240));
    firstAddButton.addActionListener(new FirstAddButtonListener(this));
    firstRemoveButton.setMargin(new Insets(2, 2, 2, 2));
    firstRemoveButton.setText(Messages.get(241));
    firstRemoveButton.addActionListener(new FirstRemoveButtonListener(this));
    secondRemoveButton.setMargin(new Insets(2, 2, 2, 2));
    secondRemoveButton.setText(Messages.get(242));
    secondRemoveButton.addActionListener(new SecondRemoveButtonListener(this));
    secondAddButton.setMargin(new Insets(2, 2, 2, 2));
    secondAddButton.setText(Messages.get(243));
    secondAddButton.addActionListener(new SecondAddButtonListener(this));
    thirdRemoveButton.setMargin(new Insets(2, 2, 2, 2));
    thirdRemoveButton.setText(Messages.get(245));
    thirdRemoveButton.addActionListener(new ThirdRemoveButtonListener(this));
    thirdAddButton.setMargin(new Insets(2, 2, 2, 2));
    thirdAddButton.setText(Messages.get(244));
    thirdAddButton.addActionListener(new ThirdAddButtonListener(this));
    permLabel2.setText(Messages.get(247));
    permAddButton3.addActionListener(new PermAddButton3Listener(this));
    permAddButton3.setText(Messages.get(244));
    permAddButton3.setMargin(new Insets(2, 2, 2, 2));
    permRemoveButton3.addActionListener(new PermRemoveButton3Listener(this));
    permRemoveButton3.setText(Messages.get(245));
    permRemoveButton3.setMargin(new Insets(2, 2, 2, 2));
    permLabel1.setText(Messages.get(246));
    permScroll3.setBorder(BorderFactory.createLoweredBevelBorder());
    permissionsPanel.setLayout(permissionsLayout);
    permScroll1.setBorder(BorderFactory.createLoweredBevelBorder());
    permScroll2.setBorder(BorderFactory.createLoweredBevelBorder());
    permAddButton1.setMargin(new Insets(2, 2, 2, 2));
    permAddButton1.setText(Messages.get(240));
    permAddButton1.addActionListener(new PermAddButton1Listener(this));
    permRemoveButton1.setMargin(new Insets(2, 2, 2, 2));
    permRemoveButton1.setText(Messages.get(241));
    permRemoveButton1.addActionListener(new PermRemoveButton1Listener(this));
    permAddButton2.setMargin(new Insets(2, 2, 2, 2));
    permAddButton2.setText(Messages.get(243));
    permAddButton2.addActionListener(new PermAddButton2Listener(this));
    permLabel3.setText(Messages.get(248));
    permRemoveButton2.setMargin(new Insets(2, 2, 2, 2));
    permRemoveButton2.setText(Messages.get(242));
    permRemoveButton2.addActionListener(new PermRemoveButton2Listener(this));
    roleTypeLabel.setText(STRINGS[19]);
    groupsPanel.setPreferredSize(new Dimension(468, 343));
    permissionsPanel.setPreferredSize(new Dimension(468, 343));
    // Uses the instance bundle and falls back to STRINGS[20] when the key is missing.
    sameAsPasswordBox.setText(localizeFallback(STRINGS[18], STRINGS[20]));
    getContentPane().add(mainPanel, STRINGS[24]);
    // The tab pane sits in grid row 5, spans all three columns and has weight 1 in both
    // directions, so it takes any extra space when the dialog is resized.
    mainPanel.add(tabbedPane, new GridBagConstraints(0, 5, 3, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 9, 0, 10), 1, -82));
    tabbedPane.add(rolesPanel, Messages.get(56));
    rolesPanel.add(roleLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 8, 0, 0), 61, 0));
    rolesPanel.add(roleScroll, new GridBagConstraints(0, 1, 1, 4, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 59, 0),
        -75, 123));
    rolesPanel.add(assignedRoleLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 10, 0, 8), 78, 3));
    rolesPanel.add(assignedRoleScroll, new GridBagConstraints(2, 1, 1, 4, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 9, 59, 8),
        -75, 123));
    rolesPanel.add(roleAddButton, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 17, 0));
    rolesPanel.add(roleAddAllButton, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 15, 0, 0), 9, 0));
    rolesPanel.add(roleRemoveAllButton, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 15, 6, 0), 9, 0));
    rolesPanel.add(roleRemoveButton, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 15, 183, 0), 17, 0));
    tabbedPane.add(groupsPanel, Messages.get(58));
    groupsPanel.add(firstLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 8, 0, 0), 82, 0));
    groupsPanel.add(firstScroll, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 0, 0),
        -118, 72));
    groupsPanel.add(firstAddButton, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 40, 0, 20), 16, 0));
    groupsPanel.add(firstRemoveButton, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 40, 53, 20), 6, 0));
    groupsPanel.add(secondLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 14, 0, 0), 87, 0));
    groupsPanel.add(secondScroll, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14, 0, 0),
        -118, 72));
    groupsPanel.add(secondRemoveButton, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 41, 0, 24), 10, 0));
    groupsPanel.add(secondAddButton, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 41, 53, 24), 6, 0));
    groupsPanel.add(thirdLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 14, 0, 6), 79, 0));
    groupsPanel.add(thirdScroll, new GridBagConstraints(2, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14, 0, 6),
        -118, 72));
    groupsPanel.add(thirdRemoveButton, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 41, 0, 32), 16, 0));
    groupsPanel.add(thirdAddButton, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 41, 53, 32), 10, 0));
    tabbedPane.add(permissionsPanel, Messages.get(59));
    // The settings panel is created with this dialog as its owner, and its page index is set
    // before prepareSettingsPanel runs, so the page is already in place when applyFlags is called.
    settingsPanel = new SettingsPanel(this, 0, (ClientInfo) context);
    settingsPanel.setPageIndex(1);
    prepareSettingsPanel();
    // The tab title comes from the shared bundle and falls back to STRINGS[23].
    String optString = localize(STRINGS[25], STRINGS[23]);
    tabbedPane.add(settingsPanel, optString);
    permissionsPanel.add(permLabel1, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 8, 0, 0), 82, 0));
    permissionsPanel.add(permScroll1, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 0,
        0), -118, 72));
    permissionsPanel.add(permAddButton1, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 40, 0, 20), 16, 0));
    permissionsPanel.add(permRemoveButton1, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 40, 53, 20), 6, 0));
    permissionsPanel.add(permLabel2, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 14, 0, 0), 87, 0));
    permissionsPanel.add(permScroll2, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14, 0,
        0), -118, 72));
    permissionsPanel.add(permRemoveButton2, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 41, 0, 24), 10, 0));
    permissionsPanel.add(permAddButton2, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 41, 53, 24), 6, 0));
    permissionsPanel.add(permLabel3, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 14, 0, 6), 79, 0));
    permissionsPanel.add(permScroll3, new GridBagConstraints(2, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14, 0,
        6), -118, 72));
    permissionsPanel.add(permRemoveButton3, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 41, 0, 32), 16, 0));
    permissionsPanel.add(permAddButton3, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 41, 53, 32), 10, 0));
    // Each list becomes visible only once it is placed in its scroll pane's viewport; the two role
    // lists are placed at the end of this method.
    permScroll3.getViewport().add(permList3, null);
    permScroll2.getViewport().add(permList2, null);
    permScroll1.getViewport().add(permList1, null);
    thirdScroll.getViewport().add(thirdList, null);
    secondScroll.getViewport().add(secondList, null);
    firstScroll.getViewport().add(firstList, null);
    // Main grid rows: 0 title, 1 user name, 2 password, 3 confirmation, 4 checkbox, 5 tabs, 6
    // buttons.
    mainPanel.add(titleLabel, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 105, 0, 80), 0, 0));
    mainPanel.add(confirmField, new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 17, 0, 36), 315, 0));
    mainPanel.add(confirmLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 9, 0, 0), 9, 0));
    mainPanel.add(userNameField, new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 17, 0, 36), 315, 0));
    mainPanel.add(userNameLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 9, 0, 0), 53, 0));
    mainPanel.add(passwordField, new GridBagConstraints(1, 2, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 17, 0, 36), 315, 0));
    mainPanel.add(passwordLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 9, 0, 0), 56, 0));
    mainPanel.add(cancelButton, new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 183, 13, 0), 0, 0));
    mainPanel.add(submitButton, new GridBagConstraints(2, 6, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 19, 13, 10), 6, 0));
    mainPanel.add(sameAsPasswordBox, new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 35, 5, 0), 0, 0));
    assignedRoleScroll.getViewport().add(assignedRoleList, null);
    roleScroll.getViewport().add(roleList, null);
    addWindowListener(new RegistrationDialogWindowListener(this));
    if (AppFlags.mode != 0) {
      BaseRecord.debugFlag = !ok;
    }
  }

  /**
   * Each store returns rows as Vectors whose element 0 is display text and element 1 an id. A row
   * ["Sales", 12] at index i puts "Sales" at index i of both the list model and the name vector,
   * and 12 at index i of the id vector. Groups fill firstList and members fill permList1.
   */
  private void loadLists() throws ConnectionException {
    boolean ok = BaseRecord.debugFlag;
    try {
      Vector roles = new Vector(0);
      DefaultListModel listModel = (DefaultListModel) roleList.getModel();
      roles = roleStore.getAll();
      for (int j = 0; j < roles.size(); ) {
        Vector role = (Vector) roles.get(j);
        listModel.addElement(role.get(0));
        roleIds.addElement(role.get(1));
        roleLabels.addElement(role.get(0));
        j++;
        if (ok) {
          break;
        }
      }
      Vector groups = new Vector(0);
      DefaultListModel groupListModel = (DefaultListModel) firstList.getModel();
      groups = groupStore.getAll();
      for (int j = 0; j < groups.size(); ) {
        Vector group = (Vector) groups.get(j);
        groupListModel.addElement(group.get(0));
        groupIds.addElement(group.get(1));
        groupNames.addElement(group.get(0));
        j++;
        if (ok) {
          break;
        }
      }
      Vector members = new Vector(0);
      DefaultListModel memberListModel = (DefaultListModel) permList1.getModel();
      members = serverStore.getAll();
      for (int j = 0; j < members.size(); ) {
        Vector member = (Vector) members.get(j);
        memberListModel.addElement(member.get(0));
        memberIds.addElement(member.get(1));
        memberNames.addElement(member.get(0));
        j++;
        if (ok) {
          break;
        }
      }
    } catch (ConnectionException ne) {
      throw new ConnectionException(ne.getMessage());
    }
  }

  private boolean createAccount() {
    boolean ok = BaseRecord.debugFlag;
    // Leading and trailing spaces are trimmed before the checks and before the name is stored.
    String uName = userNameField.getText().toString().trim();
    // Two separate checks, format first and then an allowed-name test, each with its own message;
    // on failure the name is focused and selected so it can be retyped.
    if (!InputValidator.isWellFormed(uName)) {
      JOptionPane.showMessageDialog(this, Messages.get(309),
          Messages.get(311), JOptionPane.ERROR_MESSAGE);
      userNameField.requestFocus();
      userNameField.selectAll();
      return false;
    }
    if (!InputValidator.isAllowed(uName)) {
      JOptionPane.showMessageDialog(this, Messages.get(310),
          Messages.get(311), JOptionPane.ERROR_MESSAGE);
      userNameField.requestFocus();
      userNameField.selectAll();
      return false;
    }
    // The password pair is checked only when the checkbox is clear. When it is set,
    // updatePasswordFields has emptied both fields, so an empty password is stored.
    if (!sameAsPasswordBox.isSelected()) {
      boolean valid = InputValidator
          .isValidPassword(passwordField.getPassword(), confirmField.getPassword());
      if (!valid) {
        JOptionPane.showMessageDialog(this, Messages.get(312),
            Messages.get(313), JOptionPane.ERROR_MESSAGE);
        // Both fields are cleared; the password field gets focus last, so the user starts again
        // there.
        confirmField.setText("");
        confirmField.requestFocus();
        confirmField.setCaretPosition(0);
        passwordField.setText("");
        passwordField.requestFocus();
        passwordField.setCaretPosition(0);
        return false;
      }
    }
    account = null;
    try {
      account = new Batch((ClientInfo) context, connection);
      Vector userIds = new Vector();
      // Each user row holds the name at element 0. compareTo equal to 0 is an exact,
      // case-sensitive match; a match returns false, and the finally block still restores the
      // cursor.
      userIds = account.getUsers();
      for (int j = 0; j < userIds.size(); j++) {
        if (((Vector) userIds.get(j)).get(0).toString().compareTo(uName) == 0) {
          JOptionPane.showMessageDialog(this, Messages.get(314),
              Messages.get(315), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        if (ok) {
          break;
        }
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      account.setUserName(uName);
      account.setPassword(new String(passwordField.getPassword()));
      account.setRoleNames(roleNames);
      account.setRoleIds(roleIds);
      account.setGroupIds(groupIds);
      account.setRoleSelection(roleSelection);
      account.setGroupSelection(groupSelection);
      account.setMemberIds(memberIds);
      account.setMemberSelection(memberSelection);
      account.setPermissionSelection(permissionSelection);
      // A failed save shows an error but returns false only when the account marks it fatal;
      // otherwise the method goes on and sets accepted.
      if (!account.save()) {
        showAccountError();
        if (account.fatal) {
          return false;
        }
      } else {
        if (!editMode) {
          if (!account.register()) {
            showAccountError();
            return false;
          }
          // Pending roles are assigned only when the account reports entries; a failed register or
          // assignment returns false with the shared error message.
          if (account.getEntries().size() > 0) {
            if (!account.assign(1, pendingRoles)) {
              showAccountError();
              return false;
            }
          }
          settingsPanel.commit();
          // Two strings, each with the new account id between fixed texts. Vector.contains
          // compares with equals, and Vector equality compares elements in order, so registry must
          // hold an equal two-element vector for settings to be applied.
          Vector response = new Vector(2);
          response.add(STRINGS[9] + account.getId() + STRINGS[11]);
          response.add(STRINGS[10] + account.getId() + STRINGS[11]);
          try {
            if (account.registry.contains(response)) {
              if (!account.applySettings(pendingRoles, settingsPanel.getOptions(), settingsPanel.getValues())) {
                showAccountError();
                return false;
              }
            }
          } catch (Exception fe) {
            throw new ConnectionException(STRINGS[12]);
          }
        }
      }
    } catch (ConnectionException ne) {
      System.err.println(STRINGS[8] + ne);
      JOptionPane.showMessageDialog(this, ne.getMessage(),
          Messages.get(317), JOptionPane.ERROR_MESSAGE);
      if (account == null) {
        return false;
      }
      if (account.fatal) {
        return false;
      }
    } finally {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    accepted = true;
    return true;
  }

  /**
   * One shared message for every save, register, assign or settings failure, so the dialog does
   * not say which step failed.
   */
  private void showAccountError() {
    JOptionPane.showMessageDialog(this, Messages.get(316),
        Messages.get(317), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Always restores the default cursor, but hides the dialog only when f is true.
   */
  void close(boolean f) {
    setWaitCursor(false);
    if (f) {
      setVisible(false);
    }
  }

  /**
   * Returns 0 until a call to createAccount has finished with accepted set; then returns the id of
   * the account it built.
   */
  public int getResult() {
    if (accepted) {
      return account.getId();
    } else {
      return 0;
    }
  }

  // Adds the count unless the total would pass 65536.
  private boolean exceedsLimit(int fieldCount) {
    // With submitCount at 65000, a fieldCount of 536 gives exactly 65536, which passes and is
    // added; 537 gives 65537, returns true and leaves the count unchanged.
    if (submitCount + fieldCount > 65536) {
      return true;
    }
    addCount(fieldCount);
    return false;
  }

  /**
   * Runs one query with one parameter. Only a result of exactly one row is used, and its first
   * column is parsed as an int; no rows, several rows, a parse error or a query failure all give
   * 0.
   */
  private int readCount(ClientInfo cInfo2) {
    int localCount = 0;
    String sql = STRINGS[4];
    Vector params = new Vector(1);
    params.add(STRINGS[3]);
    try {
      Vector cRows = cInfo2.queryRows(sql, params);
      if (cRows.size() == 1) {
        Vector cRow = (Vector) cRows.get(0);
        localCount = Integer.parseInt(cRow.get(0).toString());
      }
    } catch (Exception ex2) {
      if (Debug.isFlagO()) {
        System.err.println(STRINGS[5] + ex2.getMessage());
      }
    }
    return localCount;
  }

  /**
   * Adds without any limit check; exceedsLimit is the checked path.
   */
  private void addCount(int fc) {
    submitCount += fc;
  }

  /**
   * t is the title and m the message; JOptionPane takes the message before the title, hence the
   * swapped order.
   */
  private void showError(String t, String m) {
    JOptionPane.showMessageDialog(this, m, t, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Sends two statements as one batch. A CatalogException is swallowed and printed only when
   * Debug.isFlagO is set; other classes call this through callRunOpeningStatements.
   */
  private void runOpeningStatements() {
    try {
      Vector statements = new Vector(2);
      JdbcDatabase database = new JdbcDatabase();
      statements.add(STRINGS[0]);
      statements.add(STRINGS[1]);
      database.executeBatch(statements);
    } catch (CatalogException qe1) {
      if (Debug.isFlagO()) {
        System.err.println(AppUtils.getLogPrefix() + STRINGS[2] + qe1.getMessage());
      }
    }
  }

  /**
   * applyFlags runs only when the statement succeeds, so a CatalogException leaves the settings
   * panel without those flags.
   */
  private void prepareSettingsPanel() {
    try {
      JdbcDatabase databaseObject = new JdbcDatabase();
      databaseObject.executeStatement(STRINGS[14]);
      settingsPanel.applyFlags(true, true, true);
    } catch (CatalogException qe1) {
      if (Debug.isFlagO()) {
        System.err.println(AppUtils.getLogPrefix() + STRINGS[13] + qe1.getMessage());
      }
    }
  }

  /**
   * Returns the shared bundle's value for key, or defaultValue when the lookup throws, for example
   * on a missing key. Entry and exit are logged on both paths.
   */
  private String localize(String key, String defaultValue) {
    log.entering(getClass().getName(), STRINGS[6], new Object[] {key, defaultValue});
    try {
      defaultValue = sharedMessages.getString(key);
    } catch (Exception e) {
      logInfo(STRINGS[7] + e.getMessage());
      log.exiting(getClass().getName(), STRINGS[6], defaultValue);
      return defaultValue;
    }
    log.exiting(getClass().getName(), STRINGS[6], defaultValue);
    return defaultValue;
  }

  /**
   * Same lookup pattern as localize, but against the instance bundle, and logged under fixed class
   * and method names taken from STRINGS.
   */
  private String localizeFallback(String key, String defaultValue) {
    log.entering(STRINGS[16], STRINGS[15], new Object[] {key, defaultValue});
    try {
      defaultValue = messages.getString(key);
    } catch (Exception e) {
      logInfo(STRINGS[17] + e.getMessage());
      log.exiting(STRINGS[16], STRINGS[15], defaultValue);
      return defaultValue;
    }
    log.exiting(STRINGS[16], STRINGS[15], defaultValue);
    return defaultValue;
  }

  private void logInfo(String msg) {
    log.info(msg);
  }

  /**
   * Enabling leaves the wait cursor set unless BaseRecord.debugFlag is set; disabling always sets
   * the default cursor.
   */
  private void setWaitCursor(boolean enabled) {
    if (enabled) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      if (!BaseRecord.debugFlag) {
        return;
      }
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Called once from the constructor after loadLists; each further call adds another listener to
   * the checkbox.
   */
  public void bindActions() {
    sameAsPasswordBox.addActionListener(new SameAsPasswordListener(this));
  }

  /**
   * Both paths empty the two password fields; the checkbox state only decides whether they can be
   * edited.
   */
  public void updatePasswordFields() {
    if (sameAsPasswordBox.isSelected()) {
      passwordField.setText("");
      passwordField.setEditable(false);
      confirmField.setText("");
      confirmField.setEditable(false);
      if (!BaseRecord.debugFlag) {
        return;
      }
    }
    passwordField.setText("");
    passwordField.setEditable(true);
    confirmField.setText("");
    confirmField.setEditable(true);
  }

  /**
   * Returns the dialog's own vector, not a copy, so changes made through it reach what
   * createAccount passes to the account.
   */
  public Vector getRoleSelection() {
    return roleSelection;
  }

  public Vector getGroupSelection() {
    return groupSelection;
  }

  public Vector getMemberSelection() {
    return memberSelection;
  }

  public Vector getPermissionSelection() {
    return permissionSelection;
  }

  public Vector getRoleNames() {
    return roleNames;
  }

  // The record the settings tab's owner edits (its page 1): an account holds
  // none of the tab's items and no target.
  public Object getPrimaryValue() {
    return "";
  }

  public Object getSecondaryValue() {
    return "";
  }

  public int getFirstRowIndex() {
    return 0;
  }

  public int getSecondRowIndex() {
    return 0;
  }

  /**
   * -1 here and 0 for both row indexes: a new account has no zone or rows for the settings tab.
   */
  public int getZoneIndex() {
    return -1;
  }

  /**
   * These static wrappers let other classes in the package run the private steps of a given
   * dialog.
   */
  static void callRunOpeningStatements(RegistrationDialog r) {
    r.runOpeningStatements();
  }

  static void callSetWaitCursor(RegistrationDialog r, boolean f) {
    r.setWaitCursor(f);
  }

  static boolean callExceedsLimit(RegistrationDialog r, int fc) {
    return r.exceedsLimit(fc);
  }

  static void callShowError(RegistrationDialog r, String t, String m) {
    r.showError(t, m);
  }

  static void callAddCount( RegistrationDialog r, int fc) {
    r.addCount(fc);
  }

  static boolean callCreateAccount(RegistrationDialog r) {
    return r.createAccount();
  }

  // Texts of other than one character pass unchanged; a single character is masked with 0x2d.
  private static char[] prepare(String s) {
    // toCharArray returns a new array, so masking it in place leaves the caller's String
    // unchanged.
    char[] ca = s.toCharArray();
    if (ca.length != 1) {
      return ca;
    }
    ca[0] = (char) (ca[0] ^ 0x2d);
    return ca;
  }

  // Masks every character with a five-value key cycle.
  private static String decode(char[] ca) {
    char[] ca2 = ca;
    int f = ca.length;
    int i = 0;
    while (i < f) {
      int i4;
      // The mask depends only on the position modulo 5, and XOR undoes itself, so running decode
      // twice on the same characters restores them.
      switch (i % 5) {
        case 0:
          i4 = 78;
          break;
        case 1:
          i4 = 73;
          break;
        case 2:
          i4 = 21;
          break;
        case 3:
          i4 = 15;
          break;
        default:
          i4 = 45;
          break;
      }
      ca2[i] = (char) (ca2[i] ^ i4);
      i++;
    }
    // The array is changed in place, and the result is interned so that equal texts share one
    // String instance.
    return new String(ca2).intern();
  }

  static {
    // Runs at class load, after the STRINGS initializer above. A missing bundle makes getBundle
    // throw and class initialization fail, so no dialog can be created.
    sharedMessages = ResourceBundle.getBundle(decode(prepare("")));
  }
}
