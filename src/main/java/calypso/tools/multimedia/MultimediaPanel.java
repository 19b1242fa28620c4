/*
 * Builds a Swing panel that pairs an OptionsPanel for one device with a button for opening a
 * MultimediaDialog, and passes the options panel's change check and save through to callers. The
 * constructor stores the parent dialog, device id and ClientInfo, builds the layout, then gives
 * the button an OpenDialogListener; the static openDialogOn lets such package code run the private
 * showDialog. If the dialog reports it was cancelled, the options panel rereads its stored
 * settings. Button text comes from a ResourceBundle loaded once when the class initialises, and
 * every step logs through one Logger named for the class.
 */
package calypso.tools.multimedia;

import calypso.ClientInfo;
import calypso.Utilities.AppUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class MultimediaPanel
  extends JPanel {
  /**
   * Loggers are shared per name, so every instance of this class gets the same Logger, and the
   * handler and level changes made in the constructor apply to all of them.
   */
  private Logger logger = Logger.getLogger(getClass().getName());

  // related objects
  static ResourceBundle bundle;

  // state
  private int deviceId = 0;

  ClientInfo settings;

  JPanel contentPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JButton openButton = new JButton();
  FlowLayout flowLayout = new FlowLayout();
  BorderLayout contentLayout = new BorderLayout();
  BorderLayout rootLayout = new BorderLayout();
  JDialog parentDialog;
  OptionsPanel optionsPanel;

  public MultimediaPanel(JDialog p, int deviceId, ClientInfo set) {
    try {
      java.util.logging.FileHandler fh = AppUtils.getFileHandler();
      // Removing the handler before adding it stops it being attached twice to the shared logger
      // when several panels are built, provided getFileHandler returns the same instance each
      // time.
      logger.removeHandler(fh);
      logger.addHandler(fh);
      // The logger's level follows the handler's, so the FINER entry and exit records only pass
      // when the handler's level allows them.
      logger.setLevel(fh.getLevel());

      logEntry(encodedStrings[1]);

      settings = set;

      this.deviceId = deviceId;
      parentDialog = p;

      buildLayout();
      registerListeners();
    }
    catch (Exception e) {
      // Any exception during setup is logged and swallowed, so the constructor still returns;
      // optionsPanel stays null if buildLayout failed before creating it.
      logThrown(encodedStrings[1], e);
    }

  }

  private void buildLayout() throws Exception {
    setLayout(rootLayout);

    contentPanel.setLayout(contentLayout);

    openButton.setText(getLocalized(encodedStrings[5], encodedStrings[6]));

    buttonPanel.setLayout(flowLayout);
    // The FlowLayout is the same object already set on buttonPanel, so setting the gap afterwards
    // still takes effect: 30 pixels above and below the button.
    flowLayout.setVgap(30);

    this.add(contentPanel, encodedStrings[3]);

    contentPanel.add(buttonPanel, encodedStrings[4]);
    buttonPanel.add(openButton, null);

    // The numeric id is passed to the options panel as text, so device 3 gives the key "3".
    optionsPanel = new OptionsPanel(deviceId + "", this.settings);
    contentPanel.add(optionsPanel, encodedStrings[2]);

  }

  private void registerListeners() {
    openButton.addActionListener(new OpenDialogListener(this));
  }

  private void showDialog() {
    MultimediaDialog md = new MultimediaDialog(parentDialog,
                                               settings);
    md.setVisible(true);
    // The result is read as soon as setVisible returns, which for a modal dialog is after it
    // closes; on cancel the options panel rereads its stored values and resets its change
    // baseline.
    if (md.isCancelled()) {
      this.optionsPanel.loadSettings();
    }
  }

  private String getLocalized(String locPath, String defName) {
    logEntry(encodedStrings[8], new Object[] {locPath, defName});
    String val;
    try {
      // getString throws when the key is absent, and a null bundle or key also ends in an
      // exception; each such failure is logged at INFO and the caller's default text is returned
      // instead.
      val = bundle.getString(locPath);
    }
    catch (Exception e) {
      logMessage(encodedStrings[7] + e.getMessage(), false);
      logExit(encodedStrings[8], defName);
      return defName;
    }
    logExit(encodedStrings[8], val);
    return val;

  }

  void logMessage(String msg, boolean isDebug) {
    // Debug messages go to FINEST and are repeated at INFO only while SelectionPanel.debugMode is
    // set; other messages always go to INFO.
    if (isDebug) {
      logger.finest(msg);
      if (!SelectionPanel.debugMode) {
        return;
      }
    }
    logger.info(msg);
  }

  void logEntry(String methodname, Object paramVal) {
    // Entry, exit and throwing records are written at FINER by java.util.logging, tagged with this
    // runtime class name and the method name followed by a fixed suffix.
    logger.entering(this.getClass().getName(),
                    "" +
                    methodname +
                    encodedStrings[0],
                    paramVal);
  }

  void logEntry(String methodname) {
    logger.entering(this.getClass().getName(),
                    "" +
                    methodname + encodedStrings[0]);
  }

  void logExit(String methodname, Object returnVal) {
    logger.exiting(this.getClass().getName(),
                   "" +
                   methodname +
                   encodedStrings[0],
                   returnVal);
  }

  void logExit(String methodname) {
    logger.exiting(this.getClass().getName(),
                   "" +
                   methodname + encodedStrings[0]);
  }

  void logThrown(String methodname, Throwable thrownVal) {
    logger.throwing(this.getClass().getName(),
                    "" +
                    methodname +
                    encodedStrings[0],
                    thrownVal);
  }

  /**
   * Both delegates need optionsPanel, which buildLayout creates.
   */
  public boolean isOptionsChanged() {
    return this.optionsPanel.hasChanges();
  }

  public boolean saveOptions() {
    return this.optionsPanel.saveToStore();
  }

  static void openDialogOn(MultimediaPanel mp) {
    mp.showDialog();
  }

  static {
    // Runs once when the class initialises, before the string table below is filled; a missing
    // bundle makes getBundle throw, and the class then fails to initialise.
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
    // Only reached for a length of one: that single char is XORed with 52 in place; any other
    // length, zero included, returns the array unchanged.
    hold[0] ^= (char) 52;
    return toRet;
  }

  // Reverses the rolling XOR applied to the string table.
  private static String decodeString(char[] c) {
    int k = 52;
    int j = c.length;
    int i = 0;
    char[] a = c;
    for (;; i++) {
      if (j <= i) {
        break;
      }
      // The key cycles with the index: positions 0 to 4 use 70, 91, 64, 36 and 52, so position 7
      // (7 % 5 = 2) is XORed with 64.
      switch (i % 5) {
        case 0:
          k = 70;
          break;
        case 1:
          k = 91;
          break;
        case 2:
          k = 64;
          break;
        case 3:
          k = 36;
          break;
        default:
          k = 52;
      }
      a[i] =
          (char) (a[i] ^ k);
    }
    // The array passed in is changed in place; interning makes equal results share one String
    // instance.
    return new String(a).intern();
  }

  /**
   * Filled after the static block above, in textual order; the methods that read it run on
   * instances, after class initialisation has finished.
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
      decodeString(toCharArrayXor(""))
  };
}
