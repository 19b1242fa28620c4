/*
 * Shows three check boxes, two in one titled group and one in a second titled frame, and keeps
 * them in step with rows stored for one profile key in the ClientInfo store. The constructor
 * builds the UI, then detectMode picks one of two stored forms, then loadSettings fills the boxes
 * from that form and records their states as a baseline. Loading and saving both branch on mode,
 * so detectMode has to run before them. hasChanges compares the boxes with the baseline, and
 * saveToStore writes them back through executeUpdate using the statement for the detected mode.
 * When no mode is set, nothing is loaded and saving reports success without writing.
 */
package calypso.tools.multimedia;

import calypso.ClientInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OptionsPanel
  extends JPanel {

  private Logger logger = Logger.getLogger(getClass().getName());

  /**
   * These are the two values detectMode can assign; mode starts at -1, which matches neither, and
   * stays there when detection finds nothing or fails.
   */
  public static final int MODE_DEFAULT = 0;
  public static final int MODE_CUSTOM = 1;

  // related objects
  static ResourceBundle bundle;

  // state
  int mode = -1;

  String profileKey = ""; //$NON-NLS-1$

  boolean ready = false;
  /**
   * Box states recorded at the last loadSettings; hasChanges compares the boxes against these.
   */
  boolean savedFirst = false;
  boolean savedSecond = false;
  boolean savedThird = false;
  ClientInfo settings = null;

  JPanel contentPanel = new JPanel();
  JPanel gridPanel = new JPanel();
  JPanel optionsGroup = new JPanel();
  TitledBorder groupBorder;
  JCheckBox firstBox = new JCheckBox();
  JCheckBox secondBox = new JCheckBox();
  JPanel borderedPanel = new JPanel();
  TitledBorder frameBorder;
  JCheckBox thirdBox = new JCheckBox();
  GridBagLayout borderedLayout = new GridBagLayout();
  GridBagLayout groupLayout = new GridBagLayout();
  GridBagLayout gridLayout = new GridBagLayout();
  BorderLayout innerLayout = new BorderLayout();
  BorderLayout rootLayout = new BorderLayout();

  public OptionsPanel(String key, ClientInfo s) {
    try {
      java.util.logging.FileHandler fh = calypso.Utilities.
          AppUtils.getFileHandler();
      logger.removeHandler(fh);
      logger.addHandler(fh);
      logger.setLevel(fh.getLevel());

      logEntry(encodedStrings[38]);
      settings = s;
      // The key is trimmed, so " 3 " and "3" select the same rows; a null key throws here and is
      // caught below before any UI is built.
      profileKey = key.trim();

      buildUI();
      detectMode();
      // loadSettings only records the baseline until mode is set, which is why detectMode comes
      // first.
      loadSettings();

      attachListeners();
    }
    catch (Exception e) {
      logThrown(encodedStrings[38], e);
      logExit(encodedStrings[38]);
    }
  }

  private void buildUI() throws Exception {
    logEntry(encodedStrings[12]);

    // Both borders are etched in white and a grey of (148, 145, 140), and take their titles from
    // the string table.
    groupBorder = new TitledBorder(BorderFactory.
                                   createEtchedBorder(Color.white,
        new Color(148, 145, 140)),
                                   encodedStrings[10]);
    frameBorder = new TitledBorder(BorderFactory.
                                   createEtchedBorder(Color.white,
        new Color(148, 145, 140)), encodedStrings[15]);

    setLayout(rootLayout);
    contentPanel.setLayout(innerLayout);
    gridPanel.setLayout(gridLayout);
    optionsGroup.setLayout(groupLayout);
    optionsGroup.setBorder(groupBorder);

    firstBox.setActionCommand(encodedStrings[16]);
    firstBox.setText(encodedStrings[13]);
    // All three boxes start selected, so they stay checked whenever no stored row is loaded over
    // them.
    firstBox.setSelected(true);

    secondBox.setActionCommand(encodedStrings[11]);
    secondBox.setText(encodedStrings[9]);
    secondBox.setSelected(true);

    borderedPanel.setBorder(frameBorder);
    borderedPanel.setLayout(borderedLayout);

    thirdBox.setText(encodedStrings[8]);
    thirdBox.setSelected(true);

    this.add(contentPanel, encodedStrings[14]);
    contentPanel.add(gridPanel, encodedStrings[17]);
    // optionsGroup takes cell (0,0) and borderedPanel cell (1,0) of gridPanel; each has weight 1.0
    // but fill NONE, so spare space goes around them and they sit on the west side of their cells.
    gridPanel.add(optionsGroup,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(10, 6, 15, 0), 0, 0));
    // Inside the group the first box takes row 0 and the second row 1; the ipadx values of 19, 9
    // and 32 make each box wider than its preferred size.
    optionsGroup.add(firstBox,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(1, 7, 0, 7),
                                            19, 0));
    optionsGroup.add(secondBox,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(10, 7, 11, 7),
                                            9, 0));
    gridPanel.add(borderedPanel,
                  new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(10, 10, 15, 28), 0,
                                         0));
    borderedPanel.add(thirdBox,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.
                                             NONE,
                                             new Insets(0, 7, 45, 6),
                                             32, 0));
    logExit(encodedStrings[12]);
  }

  private void attachListeners() {
    logEntry(encodedStrings[30]);
    // Each box gets its own listener type, and each listener is given this panel.
    firstBox.addActionListener(new FirstBoxListener(this));
    secondBox.addActionListener(new SecondBoxListener(this));
    thirdBox.addActionListener(new ThirdBoxListener(this));
    logExit(encodedStrings[30]);
  }

  private void detectMode() {
    try {
      Vector<String> cols = new Vector<String> (1);
      cols.add(encodedStrings[27]);

      // queryRows takes the query text and a Vector of column names, and its result is treated as
      // one entry per row; a size of exactly one counts as a match.
      Vector c = settings.queryRows(encodedStrings[28] +
                                          profileKey,
                                          cols);
      // An empty key selects the default form whatever the first query returned, but only if that
      // query did not throw; an exception skips this test and leaves mode at -1.
      if (c.size() == 1 || profileKey.equals("")) { //$NON-NLS-1$
        mode = MODE_DEFAULT;
        return;
      }
      // The returned Vector is reused as the column list for the second query and holds one column
      // name.
      c.clear();
      c.add(encodedStrings[24]);
      c = settings.queryRows(encodedStrings[26] +
                                   profileKey, c);
      // Zero rows or several rows leave mode unset.
      if (c.size() == 1) {
        mode = MODE_CUSTOM;
      }
    }
    catch (Exception e) {
      logMessage(encodedStrings[25] + profileKey +
                 encodedStrings[1] + e.getMessage(),
                 false);
    }
  }

  public void loadSettings() {
    // In default mode the baseline is recorded whatever the debug setting: with debugMode off
    // through the early return, and with it on by falling past the custom branch, which cannot
    // match.
    if (mode == MODE_DEFAULT) {
      loadSavedOptions();
      if (!SelectionPanel.debugMode) {
        savedFirst = firstBox.isSelected();
        savedSecond = secondBox.isSelected();
        savedThird = thirdBox.isSelected();
        return;
      }
    }
    if (mode == MODE_CUSTOM) {
      loadLegacyOptions();
    }
    // Reached in custom mode, in default mode while debugging, and with mode unset, where the
    // baseline simply copies the current boxes.
    savedFirst = firstBox.isSelected();
    savedSecond = secondBox.isSelected();
    savedThird = thirdBox.isSelected();
  }

  /**
   * The arguments come in the order second, first, third. The baseline is not touched, so
   * hasChanges reports any difference this makes.
   */
  public void setSelections(boolean secondSelected, boolean firstSelected, boolean thirdSelected) {
    secondBox.setSelected(secondSelected);
    firstBox.setSelected(firstSelected);
    thirdBox.setSelected(thirdSelected);
  }

  private void loadSavedOptions() {
    logEntry(encodedStrings[37]);
    try {
      Vector<String> cols = new Vector<String> (3);
      cols.add(encodedStrings[23]);
      cols.add(encodedStrings[22]);
      cols.add(encodedStrings[21]);

      Vector c = settings.queryRows(encodedStrings[35] +
                                          profileKey,
                                          cols);
      // The boxes change only for exactly one row with exactly three values. Values 0, 1 and 2 map
      // to the first, second and third box, and each box is selected exactly when its value equals
      // the literal it is compared with. Any other result leaves the boxes as they were.
      if (c.size() == 1) {
        Vector ent = (Vector)c.get(0);
        if (ent.size() == 3) {

          firstBox.setSelected(ent.get(0).equals(""));
          secondBox.setSelected(ent.get(1).equals(""));
          thirdBox.setSelected(ent.get(2).equals(""));

        }
      }
    }
    catch (Exception e) {
      // A row that is not a Vector, or a null value, throws and is logged here; if the null is in
      // a later column, the earlier boxes have already been updated.
      logMessage(encodedStrings[36] + profileKey +
                 encodedStrings[1] + e.getMessage(),
                 false);
    }
    logExit(encodedStrings[37]);
  }

  private void loadLegacyOptions() {
    logEntry(encodedStrings[20]);
    try {
      Vector<String> cols = new Vector<String> (3);
      cols.add(encodedStrings[23]);
      cols.add(encodedStrings[22]);
      cols.add(encodedStrings[21]);

      // Uses the same three columns and row rules as loadSavedOptions, but reads through the
      // custom-mode query prefix.
      Vector c = settings.queryRows(encodedStrings[18] +
                                          profileKey,
                                          cols);
      if (c.size() == 1) {
        Vector ent = (Vector)c.get(0);
        if (ent.size() == 3) {

          firstBox.setSelected(ent.get(0).equals(""));
          secondBox.setSelected(ent.get(1).equals(""));
          thirdBox.setSelected(ent.get(2).equals(""));

        }
      }
    }
    catch (Exception e) {
      logMessage(encodedStrings[19] + profileKey +
                 encodedStrings[1] + e.getMessage(),
                 false);
    }
    logExit(encodedStrings[20]);
  }

  private boolean saveOptions() {
    logEntry(encodedStrings[3]);
    boolean toRet = false;
    try {
      // The statement is built from the prefix, then one fragment and one value chosen by the box
      // state for each box, in first, second, third order, then a closing fragment with the key
      // appended directly.
      StringBuffer buff = new StringBuffer(encodedStrings[5]);
      buff.append(encodedStrings[4]).append(firstBox.isSelected() ?
          "" : "");
      buff.append(encodedStrings[7]).append(secondBox.isSelected() ?
          "" : "");
      buff.append(encodedStrings[0]).append(thirdBox.isSelected() ?
          "" : "");
      buff.append(encodedStrings[2]).append(profileKey);
      // executeUpdate's result is returned as it is, and any exception gives false. The baseline
      // is not refreshed, so hasChanges keeps comparing with the last loadSettings.
      toRet = settings.executeUpdate(buff.toString());
    }
    catch (Exception ex) {
      logMessage(encodedStrings[6] + profileKey +
                 encodedStrings[1] + ex.getMessage(), false);
    }
    logExit(encodedStrings[3]);
    return toRet;
  }

  private boolean saveLegacyOptions() {
    logEntry(encodedStrings[33]);
    boolean toRet = false;
    try {
      // Uses the same three per-box fragments as saveOptions; only the opening and closing
      // fragments differ.
      StringBuffer buff = new StringBuffer(encodedStrings[31]);
      buff.append(encodedStrings[4]).append(firstBox.isSelected() ?
          "" : "");
      buff.append(encodedStrings[7]).append(secondBox.isSelected() ?
          "" : "");
      buff.append(encodedStrings[0]).append(thirdBox.isSelected() ?
          "" : "");
      buff.append(encodedStrings[34]).append(profileKey);
      toRet = settings.executeUpdate(buff.toString());
    }
    catch (Exception ex) {
      logMessage(encodedStrings[32] + profileKey +
                 encodedStrings[1] + ex.getMessage(), false);
    }
    logExit(encodedStrings[33]);
    return toRet;
  }

  private void markReady() {
    ready = true;
  }

  /**
   * Static access that lets same-package code set ready on a given panel.
   */
  static void markReadyOf(OptionsPanel p) {
    p.markReady();
  }

  void logMessage(String msg, boolean isDebug) {
    // Debug messages also reach INFO, as well as FINEST, only while SelectionPanel.debugMode is
    // set.
    if (isDebug) {
      logger.finest(msg);
      if (!SelectionPanel.debugMode) {
        return;
      }
    }
    logger.info(msg);
  }

  void logEntry(String methodname, Object paramVal) {
    // Each FINER record is tagged with this runtime class name and the method name followed by a
    // fixed suffix.
    logger.entering(this.getClass().getName(),
                    "" + methodname + encodedStrings[29],
                    paramVal);
  }

  void logEntry(String methodname) {
    logger.entering(this.getClass().getName(),
                    "" + methodname + encodedStrings[29]);
  }

  void logExit(String methodname, Object returnVal) {
    logger.exiting(this.getClass().getName(),
                   "" + methodname + encodedStrings[29],
                   returnVal);
  }

  void logExit(String methodname) {
    logger.exiting(this.getClass().getName(),
                   "" + methodname + encodedStrings[29]);
  }

  void logThrown(String methodname, Throwable thrownVal) {
    logger.throwing(this.getClass().getName(),
                    "" + methodname + encodedStrings[29],
                    thrownVal);
  }

  public boolean hasChanges() {
    // Example: with all three recorded as selected, clearing the second box fails the second
    // comparison and returns true; selecting it again gives false.
    if (savedFirst == firstBox.isSelected() &&
        savedSecond == secondBox.isSelected()
        && savedThird == thirdBox.isSelected()) {
      return false;
    }
    return true;
  }

  public boolean saveToStore() {
    if (mode == MODE_DEFAULT) {
      return saveOptions();
    }
    if (mode == MODE_CUSTOM) {
      return saveLegacyOptions();
    }

    // With mode unset no statement is run and true is returned, so callers see success without
    // anything being written.
    return true;
  }

  static {
    // Runs once when the class initialises, before the string table is filled; a missing bundle
    // makes the class fail to initialise.
    bundle = ResourceBundle.getBundle(decodeString(toCharArrayXor(
        "")));
  }

  // Only single-character strings get an extra XOR on their first character.
  private static char[] toCharArrayXor(String s) {
    char[] toRet = s.toCharArray();
    char[] hold = toRet;
    int len;
    do {
      len = hold.length;
      if (len != 1) {
        return toRet;
      }
    } while (len == 0);
    // Only reached for a length of one: that char is XORed with 120 in place; other lengths return
    // the array unchanged.
    hold[0] ^= (char) 120;
    return toRet;
  }

  // Reverses the rolling XOR applied to the string table.
  private static String decodeString(char[] c) {
    int k = 120;
    int j = c.length;
    int i = 0;
    char[] a = c;
    for (;; i++) {
      if (j <= i) {
        break;
      }
      // Keys by index mod 5 are 77, 57, 97, 15 and 120; index 9 gives 9 % 5 = 4, the default case,
      // so key 120.
      switch (i % 5) {
        case 0:
          k = 77;
          break;
        case 1:
          k = 57;
          break;
        case 2:
          k = 97;
          break;
        case 3:
          k = 15;
          break;
        default:
          k = 120;
      }
      a[i] =
          (char) (a[i] ^ k);
    }
    // The array passed in is changed in place before interning.
    return new String(a).intern();
  }

  /**
   * Filled after the static block above in textual order, and read only by instance code, so it is
   * complete before any constructor runs.
   */
  private static String[] encodedStrings = {
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor("")),
      decodeString(toCharArrayXor(""))
  };
}
