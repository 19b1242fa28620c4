/*
 * Modal Swing dialog that lets the user start an operation from either a source or a target
 * SelectionPanel, each seeded with a value looked up through the session. The constructor hooks
 * logging to the application's file handler, builds the layout, runs checkStatus to disable panels
 * the session does not allow, packs, attaches the button listeners and centres the window.
 * layoutComponents must come before checkStatus, because checkStatus uses the panels it creates.
 * startOperation and showResult work as a pair: the first disables the controls and shows a
 * progress dialog, the second re-enables them, closes the progress dialog and reports the outcome.
 */
package calypso.tools.multimedia;

import calypso.ClientInfo;
import calypso.Configuration.ConfigStore;
import calypso.Utilities.AppUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

///////////////////////////////////////////
/**
 *  Modal dialog holding a source and a target selection panel
 *  together with a help button and a close button.
 */
public class MultimediaDialog extends JDialog
{
    /**
     * strings is static and filled when the class loads, so it is ready before this instance
     * initializer reads it.
     */
    private Logger logger = Logger.getLogger(strings[13]);
    /**
     * Set from ConfigStore at the end of the constructor; while true, startOperation reports
     * success without calling the panel's startAction.
     */
    boolean useLocal = false;

    /**
     * Set only by markCancelled and never cleared in this class.
     */
    boolean cancelled = false;

    ClientInfo session;

    JPanel mainPanel = new JPanel();

    JPanel groupPanel = new JPanel();
    TitledBorder groupBorder;

    JPanel buttonPanel = new JPanel();
    FlowLayout buttonLayout = new FlowLayout();
    JButton helpButton = new JButton();

    JPanel sourcePanel = new JPanel();
    Border emptyBorder;
    TitledBorder sourceBorder, blankBorder;
    
    JPanel targetPanel = new JPanel();
    TitledBorder targetBorder;
    
    BorderLayout sourceLayout = new BorderLayout();
    BorderLayout targetLayout = new BorderLayout();

    BorderLayout mainLayout = new BorderLayout();

    BorderLayout contentLayout = new BorderLayout();
    GridLayout gridLayout = new GridLayout();

    JButton closeButton = new JButton();

    /**
     * Last type passed to startOperation, -1 until then; showResult uses it to choose the wording
     * put into failure messages.
     */
    int mode = -1;

    /**
     * Non-null only between startProgress and stopProgress.
     */
    calypso.Utilities.progress.ProgressDialog progressDialog;

    SelectionPanel sourceEntry, targetEntry;

    /**
     * Labels, bundle keys, query names and log ids used throughout the class by index, so the
     * order of entries must not change.
     */
    private static String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Both bundles load once with the class; a bundle that cannot be found throws during class
     * initialization, and the class cannot be used after that.
     */
    static ResourceBundle bundle, secondaryBundle;

    static {
        bundle = ResourceBundle.getBundle(
                decodeString(decodeChars("")));
        secondaryBundle = ResourceBundle.getBundle(
                decodeString(decodeChars("")));
    }

    public MultimediaDialog(JDialog dial, ClientInfo sess) throws HeadlessException {
        // The true argument makes the dialog modal over the given parent dialog.
        super(dial, true);
        // Any exception in these steps is caught below and only printed, so construction still
        // returns a dialog that may be partly built.
        try {
            FileHandler fileHandler = AppUtils.getFileHandler();
            // Removing the shared handler before adding it keeps it from being attached twice when
            // several dialogs are created, which would write every record twice.
            logger.removeHandler(fileHandler);
            logger.addHandler(fileHandler);
            logger.setLevel(fileHandler.getLevel());
            logEntering(strings[13], strings[50]);

        	session = sess;
            layoutComponents();
            checkStatus();
            pack();
            attachListeners();
            AppUtils.centerWindow(this);
            useLocal = new ConfigStore().isLocalMode();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void layoutComponents() throws Exception {
            emptyBorder = BorderFactory.createEmptyBorder();
        // Section titles come from the secondary bundle with built-in defaults, while the group
        // border at the line below uses a fixed label with no lookup.
        sourceBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),getDefaultMessage(strings[39],strings[32]));
        blankBorder = new TitledBorder("");
        targetBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),getDefaultMessage(strings[36],strings[35]));
        setTitle(getDefaultMessage(strings[30],strings[3]));
        groupBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),strings[38]);
        getContentPane().setLayout(contentLayout);
        mainPanel.setLayout(mainLayout);
        groupPanel.setBorder(groupBorder);
        groupPanel.setLayout(gridLayout);
        buttonPanel.setLayout(buttonLayout);
        helpButton.setText(getMessage(strings[40],strings[29]));
        sourcePanel.setBorder(sourceBorder);
        sourcePanel.setLayout(sourceLayout);
        targetPanel.setBorder(targetBorder);
        targetPanel.setLayout(targetLayout);
        buttonLayout.setVgap(30);
        mainLayout.setVgap(5);
        contentLayout.setVgap(5);
        // Two rows, so the source panel sits above the target panel inside the group.
        gridLayout.setRows(2);
        closeButton.setText(getMessage(strings[37],strings[31]));
        getContentPane().add(mainPanel, strings[33]);
        mainPanel.add(groupPanel, strings[33]);
        groupPanel.add(sourcePanel, null);
        groupPanel.add(targetPanel, null);
        mainPanel.add(buttonPanel, strings[34]);
        // Each SelectionPanel receives this dialog and its starting value from fetchValue; 0
        // selects the source query and any other number selects the target query.
        sourceEntry = new SelectionPanel(this, fetchValue(0), session);
        sourcePanel.add(sourceEntry, null);
        targetEntry = new SelectionPanel(this, fetchValue(1), session);
        targetPanel.add(targetEntry, null);
        buttonPanel.add(helpButton, null);
        buttonPanel.add(closeButton, null);
    }

    private void attachListeners() {
        helpButton.addActionListener(new HelpButtonListener(this));
        closeButton.addActionListener(new CloseButtonListener(this));
    }

    // Queries the session for the initial value of the source (0) or target panel.
    private String fetchValue(int which) {
        // Each query returns rows as vectors, and the first column of the first row is the answer.
        // If the source query returns no rows, a second query is tried with the same parameter. An
        // exception, or no rows at all, falls through to the default strings[8].
        try {
            Vector params = new Vector(1), results;
            if(which == 0) {
                params.add(strings[7]);
                results = session.queryRows(strings[10], params);
                if(results.size() != 0)
                    return ((Vector)results.get(0)).
                        get(0).toString();
                else {
                    // The empty result vector is reused as the parameter list for the fallback
                    // query.
                    results.clear();
                    results.add(strings[7]);
                    results = session.queryRows(strings[6],
                            results);
                    if(results.size() != 0)
                        return ((Vector)results.get(0)).
                            get(0).toString();
                }
            }
            else {
                params.add(strings[12]);
                results = session.queryRows(strings[9], params);
                if(results.size() != 0)
                    return ((Vector)results.get(0)).
                        get(0).toString();
            }
        }
        catch(Exception e) {
            logMessage(strings[11]+e.getMessage(), false);
        }
        return strings[8];
    }

    // Looks up a string in the primary bundle, falling back to the given default.
    private String getMessage(String sid, String s) {
        // Any failure in the lookup, including a missing key, returns the default s; entry and
        // exit are logged in both outcomes.
        logEntering(strings[0], new Object[] { sid, s });
        String message;
        try { message = bundle.getString(sid); }
        catch (Exception e) {
            logMessage(strings[1]+e.getMessage(), false);
            logExiting(strings[0], s);
            return s;
        }
        logExiting(strings[0], message);
        return message;
    }

    // Looks up a string in the secondary bundle, falling back to the given default.
    private String getDefaultMessage(String sid, String s) {
        // Same pattern as getMessage but reads secondaryBundle, which also supplies the help file
        // path and the failure texts.
        logEntering(strings[51], new Object[] { sid, s });
        String message;
        try {
            message = secondaryBundle.getString(sid);
        }
        catch (Exception e) {
            logMessage(strings[1]+e.getMessage(), false);
            logExiting(strings[51], s);
            return s;
        }
        logExiting(strings[51], message);
        return message;
    }

    // Opens the help file in a browser, reporting errors in a message box.
    private void showHelp() {
        try {
            com.Ostermiller.util.Browser.
                    init();
            // The help file path is itself a bundle entry with strings[44] as default; a relative
            // path resolves against the process working directory.
            File f=new File(getDefaultMessage(strings[48],strings[44]));
		    String s=f.toURL().toString();
            // A missing file is turned into an exception, so the catch below shows one error box
            // both for this case and for browser failures.
            if(!f.exists())
                throw new Exception(strings[45] +f.getAbsoluteFile() + "");
		    com.Ostermiller.util.Browser.
                    displayURL(s);
        }
        catch(Exception e) {
            logMessage(strings[47]+e.getMessage(), false);
            JOptionPane.showMessageDialog(this, e.getMessage(),
                getMessage(strings[49],strings[46]),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * With finest true the message is logged at FINEST and also at INFO only when
     * SelectionPanel.debugMode is set; with finest false it is logged at INFO alone.
     */
    void logMessage(String msg, boolean finest) {
        if(finest) {
            logger.finest(msg);
            if(!SelectionPanel.debugMode)
                    return;
        }
        logger.info(msg);
    }

    void logEntering(String id, Object prm) {
        // The method name in each log record is built by putting id in front of strings[14]; every
        // log helper uses this form.
        logger.entering(strings[13],
                new StringBuffer(strings[14]).
       		    insert(0, id).toString(), prm);
    }

    void logEntering(String id) {
        logger.entering(strings[13],
                new StringBuffer(strings[14]).
        	    insert(0, id).toString());
    }

    void logExiting(String id, Object prm) {
        // Unlike the other helpers this uses the runtime class name, so a subclass logs its exits
        // under its own name.
        logger.exiting(this.getClass().getName(),
                new StringBuffer(strings[14]).
           	        insert(0, id).toString(), prm);
    }

    void logExiting(String id) {
        logger.exiting(
                strings[13],
                new StringBuffer(strings[14]).
    	            insert(0, id).toString());
    }

    void logThrown(String id, Throwable e) {
            logger.throwing(strings[13],
                        new StringBuffer(strings[14]).
            		    insert(0, id).toString(), e);
    }

    // Shows a progress dialog and runs it on its own thread.
    private void startProgress(int type) {
        // The message key is strings[5] with the operation type appended, so types 0 and 1 can
        // have different texts, with strings[4] as the shared default.
        progressDialog = new calypso.Utilities.progress.ProgressDialog(
                null, getDefaultMessage(strings[2],strings[3]),
                false, getDefaultMessage(strings[5]+type,strings[4]),
                1000L);
        progressDialog.setVisible(true);
        // The progress dialog is a Runnable started on its own thread, so startProgress returns at
        // once.
        Thread th = new Thread(progressDialog);
        th.start();
    }

    public void stopProgress() {
        // Clearing the field makes a second call do nothing.
        if(progressDialog != null) {
    		progressDialog.close();
    		progressDialog = null;
    	}
    }

    public void setBusy(boolean busy) {
        if(busy) {
            // When debugMode is off, a busy call leaves the wait cursor in place; other calls set
            // the default cursor.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if(!SelectionPanel.debugMode)
                    return;
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    // Starts the operation of the source (0) or target (1) panel; in local
    // mode the result is reported as successful right away.
    public void startOperation(int iType) {
        boolean ldd=SelectionPanel.debugMode;
        mode = iType;
        // Both panels and the dialog are disabled before the action starts, and showResult undoes
        // this.
        if(iType == 0) {
            sourceEntry.setControlsEnabled(false);
            targetEntry.setControlsEnabled(false);
            setEnabled(false);
            startProgress(iType);
            if(!useLocal) {
                sourceEntry.startAction();
                if(!ldd) return;
            }
            // In local mode no action runs, so success is reported at once and showResult
            // re-enables the controls.
            showResult(true, 0);
            if(!ldd) return;
        }
        // Types other than 0 and 1 only record mode and change nothing else.
        if(iType == 1) {
            sourceEntry.setControlsEnabled(false);
            targetEntry.setControlsEnabled(false);
            startProgress(iType);
            setEnabled(false);
            if(!useLocal) {
                targetEntry.startAction();
                if(!ldd) return;
            }
            showResult(true, 0);
        }
    }

    // Re-enables the dialog and reports success or the failure reason.
    public void showResult(boolean bSuccess, int iReason) {
        boolean ldd=SelectionPanel.debugMode;
        setEnabled(true);
        stopProgress();
        targetEntry.setControlsEnabled(true);
        sourceEntry.setControlsEnabled(true);

        if(!bSuccess) {

            // Reasons outside 0 to 3 keep this text.
            String message = getDefaultMessage(strings[28],strings[16]);

            // Reasons 0 to 3 each select their own text from the secondary bundle, with a default.
            switch(iReason) {
            case 0 :
                message = getDefaultMessage(strings[25],strings[23]);
                if(!ldd) break;
            case 1 :
                message = getDefaultMessage(strings[28],strings[16]);
                if(!ldd) break;
            case 2 :
                message = getDefaultMessage(strings[17],strings[21]);
                if(!ldd) break;
            case 3 :
                message = getDefaultMessage(strings[24],strings[22]);
                break;
            }

            // Matches of the pattern are replaced with the target wording when mode is 1 and with
            // the source wording otherwise.
            message = message.replaceAll(
                "",
                mode == 1 ? strings[18]: strings[27]
            );

            JOptionPane.showMessageDialog(this, message,
                getDefaultMessage(strings[19],strings[26]),
                JOptionPane.ERROR_MESSAGE);
            if(!ldd) return;
        }

        // Success is shown with fixed strings and no bundle lookup.
        JOptionPane.showMessageDialog(this, strings[15],
            strings[20], JOptionPane.
                        INFORMATION_MESSAGE);
    }

    public void markCancelled() { cancelled = true; }

    public boolean isCancelled() { return cancelled; }

    // Disables the source panel when the first query returns zero, and the
    // target panel when no returned entry has bit 6 set; both when a query fails.
    private void checkStatus() {
        boolean ldd=SelectionPanel.debugMode;
        // licensed starts false, so the target panel is disabled unless some row sets it.
        boolean licensed = false;
        try {
            Vector params = new Vector(0);
            params.add(strings[7]);
            Vector results = session.queryRows(strings[43],
                    params);
            // If the first query returns no rows or a non-numeric value, this line throws and the
            // catch disables both panels.
            int value = Integer.parseInt(((Vector)results.get(0)).
                            get(0).toString());
            if(value == 0)
                sourceEntry.disableControls();
            results.clear();
            results.add(strings[42]);
            results = session.queryRows(strings[41],
                results);
            if(results.size() != 0) {
                new Vector(0);
                for(int i = 0;i < results.size();i++) {
                    // Each first-column value is parsed as an int and cut to its low 8 bits by the
                    // byte cast before bit 6 is tested through AppUtils.getBit; for example, 320
                    // becomes 64. A result of 1 from any row sets licensed.
                    value = 
                        AppUtils.getBit(
                            (byte)
                            Integer.parseInt(
                                ((Vector)results.get(i)).get(0).toString()
                            ),
                            6
                        );
                    if(value == 1)
                        licensed = true;
                    if(ldd) break;
                }
            }
            // A second query that returns no rows leaves licensed false, so the target panel is
            // disabled.
            if(!licensed)
                targetEntry.disableControls();
        }
        catch(Exception e) {
            sourceEntry.disableControls();
            targetEntry.disableControls();
        }
    }

    /**
     * Package-level static way to reach the private showHelp.
     */
    static void showHelpFor(MultimediaDialog o) {
    	o.showHelp();
    }

    // Flips the first character of one-character strings.
    private static char[] decodeChars(String s) {
        // Arrays whose length is not one come back unchanged; a one-character array has that
        // character XORed with a fixed mask in place.
        char[] chars = s.toCharArray();
        char[] copy;
        do {
            copy = chars;
            if(copy.length != 1)
                return copy;
            chars = copy;
        } while(copy.length == 0);
        char tmp = copy[0];
        copy[0] = (char)(tmp ^ 0x44);
        return copy;
    }
    
    // Reverses the position-keyed XOR on every character.
    private static String decodeString(char[] c) {
        // Works in place on the array it is given, which decodeChars has already adjusted, and
        // returns an interned string.
        for(int i = 0;i < c.length;i++) {
            char tmp = c[i];
            switch(i % 5) {
                case 0: tmp ^= 0x21; break;
                case 1: tmp ^= 0x77; break;
                case 2: tmp ^= 0x23; break;
                case 3: tmp ^= 0x1c; break;
                default: tmp ^= 0x44; break;
            }
            c[i] = tmp;
        }
        return new String(c).intern();
    }
}
