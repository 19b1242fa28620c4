/*
 * Runs a modal Swing dialog where the user types a server address, searches for it through a
 * SearchSession, and, when a server answers, fetches its details over a socket and stores a
 * profile through the DataStore. Submitting validates the field, records the address in entries,
 * opens a ProgressDialog, starts the session with this dialog as listener and disables the dialog.
 * The session reports back through onResponse, and handleResponse hands off to finishConnect,
 * which checks for an existing profile, queries the server, asks the user and saves. When no
 * server or no details come back, showConfirmDialog offers to store the bare address instead. The
 * state fields are filled in that order, so finishConnect and its helpers only work after a submit
 * has run.
 */
package calypso.Network.Dialogs;

import calypso.Configuration.ConfigFile;
import calypso.AppFlags;
import calypso.DataStore;
import calypso.Network.NetworkException;
import calypso.Network.NetworkState;
import calypso.Network.Protocol.AccessCheck;
import calypso.Network.Protocol.MessageParser;
import calypso.Network.Protocol.ServerEntry;
import calypso.Network.Protocol.ServerInfo;
import calypso.Network.Protocol.ServerMessage;
import calypso.Network.SearchListener;
import calypso.Network.SearchSession;
import calypso.Network.Sockets.SocketClient;
import calypso.ProfileException;
import calypso.ServerProfile;
import calypso.Settings;
import calypso.Utilities.AppUtils;
import calypso.Utilities.IpAddressDocument;
import calypso.Utilities.progress.ProgressDialog;
import calypso.proxies.ProxyResolver;
import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Receives SearchListener callbacks from the session it is given, so a search started here reports
 * its results back into this dialog. The four package-level listener classes at the end of the
 * document send button and window events to its handler methods.
 */
public class ServerAddressDialog extends JDialog implements SearchListener {

    /**
     * Loaded once in the static block below, and every visible text in the dialog is looked up in
     * it by a key taken from encryptedStrings.
     */
    static ResourceBundle resources;
    JPanel rootPanel = new JPanel();
    JPanel formPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    FlowLayout buttonLayout = new FlowLayout();
    JButton submitButton = new JButton();
    JButton cancelButton = new JButton();
    JLabel addressLabel = new JLabel();
    IpAddressDocument addressDocument = new IpAddressDocument();
    /**
     * The field stores its text in addressDocument, so any input filtering that document performs
     * applies while the user types.
     */
    JTextField addressField = new JTextField(addressDocument, "", 0);
    GridBagLayout formLayout = new GridBagLayout();
    BorderLayout rootLayout = new BorderLayout();
    JButton helpButton = new JButton();
    /**
     * Reset to false on each submit and set true only when handleResponse sees a non-null first
     * entry; finishConnect picks its main branch from it.
     */
    boolean serverFound = false;
    /**
     * Rebuilt on each submit with two elements, a blank at index 0 and the trimmed address at
     * index 1. This same vector is the single search target, and lookupAddress, saveProfile,
     * requestServerInfo and checkServerMessages later read the address from index 1.
     */
    private Vector entries = new Vector(0);
    private SearchSession session = null;
    /**
     * First element of the most recent search result. Its id keys the socket request and the
     * profile lookup.
     */
    private ServerEntry selectedServer = null;
    /**
     * Parsed reply from requestServerInfo. It is cleared before every request and again on an
     * error reply, so null means no usable server details.
     */
    private ServerInfo response = null;
    JFrame owner;
    /**
     * Replaced by startProgress on each submit. finishConnect, showConfirmDialog and
     * checkServerMessages call it without a null check, so they depend on a submit having happened
     * first.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Data store used for profile lookups, updates and row queries; main passes null.
     */
    DataStore client = null;
    private NetworkState networkState = new NetworkState();
    /**
     * Built once at class load by running each literal through xorSeed and then decryptString.
     * Code elsewhere picks entries by index for resource keys, layout constraints, debug text and
     * statement fragments, so the order of this table must stay as it is.
     */
    private static String[] encryptedStrings = {
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed("")),
            decryptString(xorSeed(""))};

    static {
        // Runs after the table above is built, because static initializers run in textual order. A
        // missing bundle makes getBundle throw MissingResourceException, and that fails class
        // initialization, so no dialog can be created.
        resources = ResourceBundle.getBundle(decryptString(xorSeed("")));
    }

    /**
     * The dialog is modal to its owner. Exceptions from building the layout are printed, not
     * rethrown, so the caller can receive a partly built dialog.
     */
    public ServerAddressDialog(JFrame owner, SearchSession session, DataStore client) {
        super(owner, true);
        try {
            this.session = session;
            this.owner = owner;
            this.client = client;
            buildLayout();
            AppUtils.centerWindow(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Standalone preview with no session and no data store. setVisible blocks until the modal
     * dialog is hidden, and then the process exits.
     */
    public static void main(String[] args) {
        try {
            // A failure to set the look and feel is ignored, and Swing keeps its default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        JFrame frame = new JFrame();

        ServerAddressDialog dialog = new ServerAddressDialog(frame, null, null);
        dialog.setVisible(true);
        System.exit(0);
    }

    /**
     * Closing the window is set to do nothing, so the only close path is the window listener
     * calling hideDialog. The dialog is hidden rather than disposed and keeps its state between
     * showings.
     */
    void buildLayout() throws Exception {
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(resources.getString(encryptedStrings[14]));
        rootPanel.setLayout(rootLayout);
        formPanel.setLayout(formLayout);
        buttonPanel.setLayout(buttonLayout);
        submitButton.setText(resources.getString(encryptedStrings[16]));
        submitButton.addActionListener(new ServerAddressSubmitListener(this));
        cancelButton.setText(resources.getString(encryptedStrings[15]));
        cancelButton.addActionListener(new ServerAddressCancelListener(this));
        addressLabel.setText(resources.getString(encryptedStrings[13]));
        setHelpButtonText();
        helpButton.addActionListener(new ServerAddressHelpListener(this));
        getContentPane().add(rootPanel, encryptedStrings[18]);
        buttonPanel.add(submitButton, null);
        buttonPanel.add(cancelButton, null);
        buttonPanel.add(helpButton, null);
        rootPanel.add(formPanel, encryptedStrings[18]);
        // Label and field share one GridBag column. The field has weightx 1.0 but fill NONE, so
        // extra width only moves it. Its ipadx of 145 gives it width, because it was created with
        // zero columns.
        formPanel.add(addressLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(7, 43, 0, 93), 41, 8));
        formPanel.add(addressField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 43, 13, 44), 145, 2));
        addressField.setMargin(new Insets(0, 2, 0, 5));
        rootPanel.add(buttonPanel, encryptedStrings[17]);
        addWindowListener(new ServerAddressWindowListener(this));
        setResizable(false);
        // pack sizes the dialog from its children's preferred sizes, so it must run after every
        // component is added. setResizable(false) then keeps that size.
        pack();
    }

    private void setHelpButtonText() {
        helpButton.setText(resources.getString(encryptedStrings[29]));
    }

    /**
     * On failed validation, shows an error and returns the focus to the field without starting a
     * search.
     */
    private void submitAddress() {
        if (!isValidAddress()) {
            showMessage(resources.getString(encryptedStrings[11]),
                    resources.getString(encryptedStrings[12]), JOptionPane.ERROR_MESSAGE);
            addressField.requestFocus();
            return;
        }
        // The target list holds one element, the entries vector itself, so the session sees the
        // same object that is filled in below.
        Vector targets = new Vector(0);
        entries.removeAllElements();
        entries.add("");
        entries.add(addressField.getText().trim());
        targets.add(entries);
        serverFound = false;
        startProgress(addressField.getText().trim());
        // Results come back through the SearchListener methods. The dialog then sends itself
        // behind other windows and disables itself until handleResponse or finishConnect turns it
        // back on, which blocks a second submit during the search.
        session.start(this, targets);
        addressField.requestFocus();
        toBack();
        setEnabled(false);
    }

    /**
     * onStart, onStop and onCancel only log when debug is on; they change no state.
     */
    public void onStart() {
        if (Settings.isDebug()) {
            System.err.println(encryptedStrings[10]);
        }
    }

    public void onStop() {
        if (Settings.isDebug()) {
            System.err.println(encryptedStrings[28]);
        }
    }

    public void onCancel() {
        if (Settings.isDebug()) {
            System.err.println(encryptedStrings[37]);
        }
    }

    /**
     * The count is only logged, and the work is handed to handleResponse.
     */
    public void onResponse(Vector response, int count) {
        if (Settings.isDebug()) {
            System.err.println(encryptedStrings[38] + count);
        }
        handleResponse(response);
    }

    public void onList(Vector response) {

    }

    /**
     * Uses only the first element and casts it to ServerEntry, so an element of another type
     * throws ClassCastException. An empty result leaves serverFound false, and finishConnect then
     * goes straight to the address-only confirmation. The dialog is re-enabled once finishConnect
     * returns.
     */
    public void handleResponse(Vector response) {
        if (response.size() > 0) {
            if (Settings.isDebug()) {
                System.err.println(encryptedStrings[20] + response);
            }
            selectedServer = (ServerEntry) response.get(0);
            if (selectedServer != null) {
                if (Settings.isDebug()) {
                    System.err.println(encryptedStrings[19] + selectedServer.getId());
                }
                serverFound = true;
            }
        }
        finishConnect();
        setEnabled(true);
        addressField.requestFocus();
        addressField.setCaretPosition(0);

    }

    /**
     * Reads AppFlags.flag once and uses that value for every early-return check below. The two
     * choice labels are shared with showConfirmDialog, and the first label is the default choice.
     */
    private void finishConnect() {
        int flag = AppFlags.flag;
        Object[] stringChoices = {resources.getString(encryptedStrings[33]),
                resources.getString(encryptedStrings[34])};
        try {

            if (serverFound) {
                progressDialog.hideProgress();
                // A search cancelled through the progress dialog ends here silently; the finally
                // block still closes the progress dialog and clears the field.
                if (session.isCancelled()) {
                    return; // we've been canceld
                }
                // A non-blank result means a stored profile already uses the selected server's id,
                // so this is reported as an error and nothing is saved.
                String name = lookupAddress(false);
                if (name.trim().length() > 0) {
                    progressDialog.close();
                    showMessage(resources.getString(encryptedStrings[11]),
                            resources.getString(encryptedStrings[23]) + "" + name + encryptedStrings[22],
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                progressDialog.setMessage(resources.getString(encryptedStrings[31]));
                progressDialog.refresh();
                progressDialog.showProgress();
                // Returns true only after a parsed reply that is not an error. When response is
                // still null afterwards, the user is offered the address-only save instead.
                boolean needMac = requestServerInfo();
                progressDialog.setMessage(resources.getString(encryptedStrings[35]));
                progressDialog.refresh();
                progressDialog.showProgress();
                if (response == null) {
                    showConfirmDialog(stringChoices);
                    return;
                }
                // needMac stays true only when AppUtils.isValid accepts the reply's key as text.
                // Otherwise the user is asked before the server is added.
                if (needMac) {
                    needMac = AppUtils.isValid((String) AppUtils.toText(response.getKey(), true));
                }
                if (!needMac) {
                    stringChoices[1] = resources.getString(encryptedStrings[32]);
                    stringChoices[0] = resources.getString(encryptedStrings[36]);
                    // The two labels are replaced for this question. Any answer other than the
                    // first label, including closing the dialog (-1), stops here.
                    int result = JOptionPane.showOptionDialog(this, resources.getString(encryptedStrings[30]),
                            resources.getString(encryptedStrings[14]),
                            JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, stringChoices,
                            stringChoices[0]);
                    if (result != 0) {
                        return;
                    }
                    // A failed save is reported, and processing goes on only when the flag is
                    // non-zero.
                    if (!saveProfile(false)) {
                        showMessage(resources.getString(encryptedStrings[11]),
                                resources.getString(encryptedStrings[24]),
                                JOptionPane.INFORMATION_MESSAGE);
                        if (flag == 0) {
                            return;
                        }
                    }
                    // A false answer from AppUtils.confirm for the server id stops the process. A
                    // true answer marks servers, users, groups, refresh and restart as changed.
                    if (!AppUtils.confirm(
                            (new StringBuffer()).append(response.getId()).append("").toString())) {
                        return;
                    }
                    Settings.setServersChanged(true);
                    Settings.setUsersChanged(true);
                    Settings.setGroupsChanged(true);
                    Settings.setRefreshNeeded(true);
                    Settings.setRestartNeeded(true);
                    // When the flag is zero this path ends here, so the save and access check
                    // below run only for a valid key, or when the flag is non-zero.
                    if (flag == 0) {
                        return;
                    }
                }
                if (!saveProfile(false)) {
                    showMessage(resources.getString(encryptedStrings[11]),
                            resources.getString(encryptedStrings[24]), JOptionPane.INFORMATION_MESSAGE);
                    if (flag == 0) {
                        return;
                    }
                }
                // Runs the access check synchronously on this thread. Only a granted result marks
                // servers, users, groups and refresh as changed; restart is not flagged on this
                // path.
                AccessCheck checkUserAccess = new AccessCheck(
                        (new StringBuffer()).append("").append(response.getId()).toString());
                checkUserAccess.run();
                if (checkUserAccess.isGranted()) {
                    Settings.setServersChanged(true);
                    Settings.setUsersChanged(true);
                    Settings.setGroupsChanged(true);
                    Settings.setRefreshNeeded(true);
                }
                if (flag == 0) {
                    return;
                }
            }
            // Reached when no server was found, or when the flag is non-zero after the found path
            // has run.
            showConfirmDialog(stringChoices);
        } finally {
            // Runs on every return above, including the early ones. It closes the progress dialog,
            // re-enables this dialog and clears the address field for the next entry.
            progressDialog.close();
            setEnabled(true);
            addressField.setText("");
            addressField.requestFocus();
        }
    }

    /**
     * Does nothing after a cancel. Otherwise it asks whether to keep the typed address. YES_OPTION
     * is 0, so the first label counts as yes. A yes checks stored servers by address and then
     * saves through the address-only statement.
     */
    private void showConfirmDialog(Object[] stringChoices) {
        if (session.isCancelled()) {
            return; // we've been canceld
        }
        progressDialog.hideProgress();
        progressDialog.setMessage("");
        int result = JOptionPane.showOptionDialog(this, "" + addressField.getText().trim() + encryptedStrings[22]
                        + resources.getString(encryptedStrings[21]),
                resources.getString(encryptedStrings[11]),
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, stringChoices, stringChoices[0]);
        if (result == JOptionPane.YES_OPTION) {
            String name = lookupAddress(true);
            if (name.trim().length() > 0) {
                showMessage(resources.getString(encryptedStrings[11]),
                        resources.getString(encryptedStrings[23]) + "" + name + encryptedStrings[22],
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!saveProfile(true)) {
                showMessage(resources.getString(encryptedStrings[11]),
                        resources.getString(encryptedStrings[24]),
                        JOptionPane.INFORMATION_MESSAGE);
                if (AppFlags.flag == 0) {
                    return;
                }
            }
            Settings.setRefreshNeeded(true);
        }

    }

    /**
     * Returns an empty string when loading fails or no row matches. With summaryOnly it reads
     * server rows and matches column 0 against the address. Without it, it reads profile rows,
     * which are replaced by server rows when the flag is non-zero, and matches column 0 against
     * the selected server id, returning column 2.
     */
    private String lookupAddress(boolean summaryOnly) {

        int flag = AppFlags.flag;
        Vector data = new Vector();
        String name = "";
        try {
            ServerProfile lookup = new ServerProfile(client);
            if (summaryOnly) {
                data = lookup.getServers();
            } else {
                data = lookup.getProfiles();
                if (flag != 0) {
                    data = lookup.getServers();
                }
            }
        } catch (ProfileException e) {
            if (Settings.isDebug()) {
                System.err.println(encryptedStrings[26] + summaryOnly + encryptedStrings[27] + e.getMessage());
            }
            return name;
        }
        int z = 0;
        while (z < data.size()) {
            // The labelled block lets a row that does not match leave through break row and go
            // straight to the index increment.
            row:
            {
                if (summaryOnly) {
                    // rows for other addresses are skipped entirely
                    if (!((Vector) data.get(z)).get(0).toString().equals(
                            entries.get(1).toString())) {
                        break row;
                    }
                    name = ((Vector) data.get(z)).get(1).toString();
                    if (name != null && name.trim().length() != 0) {
                        return name;
                    }
                    name = ((Vector) data.get(z)).get(0).toString();
                    if (flag == 0) {
                        return name;
                    }
                }
                if (((Vector) data.get(z)).get(0).toString().equals(
                        (new StringBuffer()).append("").append(selectedServer.getId()).toString())) {
                    name = ((Vector) data.get(z)).get(2).toString();
                    if (flag == 0) {
                        return name;
                    }
                }
            }
            z++;
            // When the flag is non-zero, only the first row is examined.
            if (flag != 0) {
                break;
            }
        }
        return name;

    }

    /**
     * A new progress dialog is made for each submit, titled with a bundle text plus the address.
     * The session is attached to it before it is shown.
     */
    private void startProgress(String name) {
        progressDialog = new ProgressDialog(owner, null, resources.getString(encryptedStrings[8])
                + encryptedStrings[9] + name, false, resources.getString(encryptedStrings[7]), 2000L);
        progressDialog.setSession(session);
        progressDialog.setVisible(true);
    }

    /**
     * With onList, returns the outcome of one update statement built from two table fragments
     * around the address. Otherwise it builds a ServerProfile keyed by the reply's id from the
     * reply's fields, saves it, and then runs the follow-up statement and the message check. Any
     * exception along the way turns into false.
     */
    private boolean saveProfile(boolean onList) {
        try {
            ServerProfile info;
            if (onList) {
                String sql = (new StringBuffer()).append(encryptedStrings[0]).append(entries.get(1)).append(encryptedStrings[4]).toString();
                return client.executeUpdate(sql);
            }
            info = new ServerProfile(client, (new StringBuffer()).append("").append(response.getId()).toString());
            info.setName(response.getAlias());
            info.setName(response.getName());
            info.setAddress(response.getAddress());
            info.setData(response.getKey());
            info.setOption(response.getPlatform());
            info.setAddress(entries.get(1).toString());
            info.setOption(response.getVersion());
            info.setOption(response.getCapacity());
            info.setData(response.getPayload());
            info.setAddress(ProxyResolver.resolve(response.getId()));
            // Masking with 0xFF keeps the byte in the range 0 to 255, so a raw byte of -1 is
            // stored as 255 rather than sign-extended.
            info.setFlags(response.byteAt(4) & 0xFF);

            // A profile that fails to save returns false before the config is marked dirty or any
            // statement runs.
            if (!info.save()) {
                return false;
            }
            ConfigFile config = new ConfigFile();
            config.setDirty(true);
            calypso.Debug.setBusyAndLogMessage(true, encryptedStrings[1] + (info.getTitle()).trim());
            // A failed statement does not fail the save. It is only logged, with refresh flagged
            // when debug is on and the flag is non-zero, while success always flags a refresh.
            if (!client.executeStatement(encryptedStrings[3]
                    + (info.getTitle()).trim() + "")) {
                if (Settings.isDebug()) {
                    System.err.println(encryptedStrings[6] +
                            info.getTitle() + encryptedStrings[2]);
                    if (AppFlags.flag != 0) {
                        Settings.setRefreshNeeded(true);
                    }
                }
            } else {
                Settings.setRefreshNeeded(true);
            }
            // The message check uses the profile's first stored address. An exception from it,
            // such as an empty address list, makes the whole save return false.
            checkServerMessages(info.getAddresses().get(0).toString().trim());
        } catch (Exception e) {
            if (Settings.isDebug()) {
                System.err.println(encryptedStrings[5] + e.getMessage());
            }
            return false;
        }

        return true;
    }

    /**
     * Encodes a request for the selected server id and sends it to the entered address on
     * SocketClient.DEVICE_PORT, with 60000 as the timeout argument. A network failure or a null
     * reply gives false, and the parsed reply is cast to ServerInfo, so a parser result of another
     * type throws ClassCastException.
     */
    private boolean requestServerInfo() {
        byte[] request = new ServerMessage(selectedServer.getId()).encode();
        response = null;
        byte[] reply = null;
        try {
            reply = new SocketClient().send(0, request, 60000, entries.get(1).toString(), SocketClient.DEVICE_PORT);
        } catch (NetworkException e) {
            if (Settings.isDebug()) {
                System.err.println(encryptedStrings[50] + e.getMessage());
            }
            return false;
        }

        if (reply != null) {
            response = (ServerInfo) MessageParser.parse(client, reply);
            if (response == null || response.isError()) {
                response = null;
                return false;
            }
            return true;
        }
        return false;

    }

    /**
     * Takes the title before the text, the reverse of the argument order of
     * JOptionPane.showMessageDialog.
     */
    protected void showMessage(String title, String text, int type) {
        JOptionPane.showMessageDialog(this, text, title, type);
    }

    /**
     * The help file path comes from the bundle. A missing file is turned into an exception naming
     * its absolute path, and every failure, including one from Browser, ends in an error dialog
     * showing the exception message.
     */
    private void openHelpPage() {

        try {
            Browser.init();
            File file = new File(resources.getString(encryptedStrings[48]));
            String path = file.toURL().toString();
            if (!file.exists()) {
                throw new Exception(encryptedStrings[47] + file.getAbsoluteFile() + "");
            }
            Browser.displayURL(path);
        } catch (Exception e) {
            if (Settings.isDebug()) {
                System.err.println(e.getMessage());
            }
            JOptionPane.showMessageDialog(this, e.getMessage(), resources.getString(encryptedStrings[49]),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Only hides the dialog; fields, entries and the last response stay as they are for the next
     * showing.
     */
    private void hideDialog() {
        setVisible(false);
    }

    void onCloseAction(ActionEvent e) {
        hideDialog();

    }

    void onHelpAction(ActionEvent e) {
        openHelpPage();
    }

    void onSubmitAction(ActionEvent e) {
        submitAddress();
        addressField.requestFocus();
    }

    /**
     * Checks in this order: blank text is rejected, then the suffix test, then the '.' characters
     * are counted and only a count of exactly three is accepted. When the flag is non-zero, the
     * counting loop stops after the first character.
     */
    protected boolean isValidAddress() {
        int flag = AppFlags.flag;
        String testString = addressField.getText().trim();
        if (testString.length() == 0) {
            return false;
        }
        if (testString.endsWith("")) {
            return false;
        }
        int dots = 0;
        int c = 0;
        while (c < testString.length()) {
            if (testString.charAt(c) == '.') {
                dots++;
            }
            c++;
            if (flag != 0) {
                break;

            }
        }
        if (dots != 3) {
            return false;
        }
        return true;
    }

    /**
     * The one-element vector is passed to queryRows and replaced by its result. A query failure is
     * only logged, so the save still succeeds. The message shown does not depend on the rows; it
     * only matters whether any came back, and the progress bar is hidden while the message is
     * shown.
     */
    private void checkServerMessages(String address) {
        Vector messages = new Vector(1);
        messages.add(encryptedStrings[42]);
        try {

            messages = client.queryRows(
                    (new StringBuffer()).append(encryptedStrings[40]).append(address).append("").toString(),
                    messages);
        } catch (Exception e) {
            if (Settings.isDebug()) {
                System.err.println(encryptedStrings[44] +
                        address + encryptedStrings[45] + e.getMessage());
            }
            return;
        }
        if (messages.size() == 0) {
            return;
        }
        progressDialog.hideProgress();
        String message = getLocalized(encryptedStrings[41], encryptedStrings[43]);
        showMessage(getLocalized(encryptedStrings[39], encryptedStrings[46]),
                message, JOptionPane.INFORMATION_MESSAGE);
        progressDialog.showProgress();
    }

    /**
     * Any lookup failure, such as a missing key, returns the given default instead of throwing.
     */
    private String getLocalized(String key, String defaultValue) {
        try {
            return resources.getString(key);
        } catch (Exception e) {
            if (Settings.isDebug()) {
                System.err.println(encryptedStrings[25] + e.getMessage());
            }
            return defaultValue;
        }
    }

    /**
     * Static entry point for the window listener; it hides the dialog rather than disposing of it.
     */
    static void closeDialog(ServerAddressDialog dialog) {
        dialog.hideDialog();
    }

    // First decoding step: a single-character value gets its character XORed.
    private static char[] xorSeed(String el_value) {
        // toCharArray returns a new array, so the change below never touches the string passed in.
        // Empty input and input of two or more characters come back unchanged.
        char[] c = el_value.toCharArray();
        int length;
        if (c.length == 0) return c;
        do {
            length = c.length;
            if (length >= 2) {
                return c;
            }
        } while (length == 0);
        c[0] ^= 91;
        return c;

    }

    // Second decoding step: every character is XORed with a five-value key cycle.
    private static String decryptString(char[] c) {
        // The key cycle restarts every five characters by position, so index 5 uses the same value
        // as index 0.
        for (int i = 0; i < c.length; i++) {
            int j;
            switch (i % 5) {

                case 0:
                    j = 94;
                    break;

                case 1:
                    j = 96;
                    break;

                case 2:
                    j = 41;
                    break;

                case 3:
                    j = ~-122;
                    break;

                default:
                    j = 91;
                    break;
            }
            c[i] = (char) (c[i] ^ j);
        }

        // intern returns the pooled instance, so equal decoded strings share one object.
        return (new String(c)).intern();
    }
}

/**
 * Sends the submit button's action to onSubmitAction.
 */
class ServerAddressSubmitListener implements java.awt.event.ActionListener {
    private final ServerAddressDialog dialog;

    ServerAddressSubmitListener(ServerAddressDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onSubmitAction(e);
    }
}

/**
 * Sends the cancel button's action to onCloseAction, which hides the dialog.
 */
class ServerAddressCancelListener implements java.awt.event.ActionListener {
    private final ServerAddressDialog dialog;

    ServerAddressCancelListener(ServerAddressDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCloseAction(e);
    }
}

/**
 * Sends the help button's action to onHelpAction, which opens the help page.
 */
class ServerAddressHelpListener implements java.awt.event.ActionListener {
    private final ServerAddressDialog dialog;

    ServerAddressHelpListener(ServerAddressDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onHelpAction(e);
    }
}

/**
 * Because the default close operation does nothing, this listener is the only thing that hides the
 * dialog when the window is closed.
 */
class ServerAddressWindowListener extends java.awt.event.WindowAdapter {
    private final ServerAddressDialog dialog;

    ServerAddressWindowListener(ServerAddressDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(java.awt.event.WindowEvent e) {
        ServerAddressDialog.closeDialog(dialog);
    }
}
