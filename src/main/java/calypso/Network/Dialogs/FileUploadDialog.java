/*
 * A modal Swing dialog that registers a network node by IPv4 address and an optional display name,
 * or points an existing database entry at a new address. Pressing OK runs submit on the event
 * thread. It first checks the form, then checks the database, using isNameTaken and isAddressTaken
 * for a new entry or validateTarget when "existing" is ticked. It then locks the inputs and starts
 * a SubmitTask thread, which sends one socket request to the address and passes the reply to
 * handleResponse. That method either stores the returned rows through sendEntries and
 * insertEntries, or rewrites the selected entry through updateEntry. The choices vector and the
 * combo box are filled together by reloadChoices, so a combo index is also an index into choices.
 */
package calypso.Network.Dialogs;

import calypso.AppFlags;
import calypso.JdbcDatabase;
import calypso.Network.Protocol.ProtocolHandler;
import calypso.Network.Protocol.ProtocolSession;
import calypso.Network.Protocol.ServerResponse;
import calypso.Network.NetworkState;
import calypso.Utilities.AppUtils;
import calypso.Utilities.IpAddressDocument;
import calypso.Utilities.LimitedTextDocument;
import calypso.Utilities.progress.ProgressDialog;

import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class FileUploadDialog extends JDialog {
	/**
	 * The constructor replaces this logger's handlers with the application's shared file handler
	 * and copies that handler's level.
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Rows returned by reloadChoices, in the same order as the combo items. Element 0 of each row
	 * is the key passed to validateTarget and updateEntry; element 1 is the label shown in the
	 * combo.
	 */
	Vector choices = new Vector(0);
	JPanel mainPanel = new JPanel();
	JPanel centerPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	FlowLayout buttonLayout = new FlowLayout();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JLabel addressLabel = new JLabel();
	IpAddressDocument addressDocument = new IpAddressDocument();
	JTextField addressField = new JTextField(addressDocument, "", 0);
	JButton helpButton = new JButton();
	/**
	 * Cleared at the start of each submit and set true only when submit rejects the name as
	 * already used.
	 */
	boolean nameTaken = false;
	private Vector pendingItems = new Vector(0);
	private ProtocolHandler protocolHandler = null;
	private ProtocolSession protocolSession = null;
	JFrame owner;
	private ProgressDialog progress = null;
	/**
	 * Every query, update and commit goes through this object. It stays null when main fails to
	 * create it; each resulting failure is then caught and logged by the method that made the
	 * call.
	 */
	JdbcDatabase database = null;
	private NetworkState networkHelper = new NetworkState();
	JPanel fieldPanel = new JPanel();
	JLabel nameLabel = new JLabel();
	JTextField nameField = new JTextField(new LimitedTextDocument(20), "", 0);
	JPanel optionsPanel = new JPanel();
	Border etchedBorder;
	JCheckBox existingCheckBox = new JCheckBox();
	JLabel existingLabel = new JLabel();
	JComboBox existingCombo = new JComboBox();
	GridBagLayout optionsLayout = new GridBagLayout();
	GridBagLayout fieldLayout = new GridBagLayout();
	GridBagLayout centerLayout = new GridBagLayout();
	BorderLayout mainLayout = new BorderLayout();
	/**
	 * Loaded once by the static block; lookupMessage falls back to a given default when a key is
	 * absent from it.
	 */
	static ResourceBundle messages;
	/**
	 * Text table built once when the class loads and indexed throughout for logger method names,
	 * resource keys and SQL fragments. Static initializers run in textual order, so this table
	 * exists before the static block and before any constructor reads it.
	 */
	private static String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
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
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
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
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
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
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))};

	/**
	 * Returns the characters of text; only a one-character array is changed, by flipping bits of
	 * that single char with a fixed mask. Arrays of zero or two or more characters come back
	 * untouched. toCharArray returns a fresh array, so the literal passed in is never modified.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 0) return chars;
		char[] current = chars;
		int length;
		char[] result;
		do {
			length = current.length;
			result = chars;
			if (length >= 2) {
				return result;
			}
			chars = result;
			current = result;
		} while (length == 0);
		result = chars;
		current[0] ^= 0x64;
		return result;
	}

	// Reverses the XOR encoding of a string table entry using a rotating five-value key.
	private static String decode(char[] chars) {
		int length = chars.length;
		if (length == 0) return "";
		int index = 0;
		int end = length;
		char[] buffer = chars;
		int checkEnd;
		if (length <= 1) {
			checkEnd = 0;
		} else {
			checkEnd = 1;
		}
		while (true) {
			if (checkEnd != 0) {
				// Loop exit: once index has reached the array length, every position has been
				// processed.
				if ((end = end) <= index) {
					return new String(buffer).intern();
				}
				checkEnd = 0;
				continue;
			}
			char[] target = buffer;
			int position = index;
			while (true) {
				char ch = target[position];
				int key;
				switch (index % 5) {
					case 0:
						key = 53;
						break;
					case 1:
						key = 125;
						break;
					case 2:
						key = 86;
						break;
					case 3:
						key = 36;
						break;
					default:
						key = 100;
						break;
				}
				target[position] = (char) (ch ^ key);
				index++;
				// end is the array length, which is nonzero past the early return, so control goes
				// back to the exit check after every single character.
				if ((end = end) != 0) {
					checkEnd = 1;
					break;
				}
				target = buffer;
				position = end;
			}
		}
	}

	static{
		// Runs once per class load. If the bundle cannot be found, getBundle throws
		// MissingResourceException and class initialization fails.
		messages = ResourceBundle.getBundle(decode(toChars("")));
	}

	public FileUploadDialog(JFrame frame, JdbcDatabase database) {
		// Modal: setVisible(true) blocks the caller until the dialog is hidden.
		super(frame, true);
		FileHandler fileHandler = AppUtils.getFileHandler();
		// Logger.getLogger returns one shared logger per name, so the handler is removed before it
		// is added; otherwise a second dialog would register it twice and every record would be
		// written twice.
		this.logger.removeHandler(fileHandler);
		this.logger.addHandler(fileHandler);
		this.logger.setLevel(fileHandler.getLevel());
		this.logger.entering(this.getClass().getName(), strings[20]);
		try {
			this.owner = frame;
			this.database = database;
			// Choices are loaded before the layout so the checkbox enablement and combo items are
			// set up front. The combo then starts disabled because the checkbox starts unticked.
			this.reloadChoices();
			this.buildLayout();
			this.addListeners();
			this.setComboEnabled(false);
			AppUtils.centerWindow(this);
		}
		catch (Exception e) {
			// Construction errors are only logged and printed, so the dialog may be shown half
			// built.
			this.logger.throwing(this.getClass().getName(), strings[20], e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds the component tree: the field panel (address and name rows) sits above the etched
	 * options panel (existing checkbox, label and combo) inside the center panel, with OK, Cancel
	 * and Help in the button panel. pack() must come after all components are added so the window
	 * is sized to them.
	 */
	void buildLayout() throws Exception {
		this.logger.entering(this.getClass().getName(), strings[66]);
		this.etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		// The window's close box does nothing by itself; WindowCloseListener routes it to
		// closeWindow.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setTitle(this.lookupMessage(strings[65], strings[74]));
		this.mainPanel.setLayout(this.mainLayout);
		this.centerPanel.setLayout(this.centerLayout);
		this.buttonPanel.setLayout(this.buttonLayout);
		this.okButton.setText(FileUploadDialog.messages.getString(strings[76]));
		this.okButton.addActionListener(new FileUploadSubmitListener(this));
		this.cancelButton.setText(FileUploadDialog.messages.getString(strings[68]));
		this.addressLabel.setText(FileUploadDialog.messages.getString(strings[67]));
		this.setHelpText();
		this.helpButton.addActionListener(new FileUploadHelpListener(this));
		this.fieldPanel.setLayout(this.fieldLayout);
		this.nameLabel.setText(this.lookupMessage(strings[73], strings[70]));
		this.optionsPanel.setLayout(this.optionsLayout);
		this.optionsPanel.setBorder(this.etchedBorder);
		this.existingCheckBox.setText(this.lookupMessage(strings[63], strings[71]));
		this.existingLabel.setText(this.lookupMessage(strings[75], strings[72]));
		this.fieldPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		this.getContentPane().add(this.mainPanel, strings[64]);
		this.buttonPanel.add(this.okButton, null);
		this.buttonPanel.add(this.cancelButton, null);
		this.buttonPanel.add(this.helpButton, null);
		this.mainPanel.add(this.centerPanel, strings[64]);
		this.fieldPanel.add(this.addressLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 0), 20, 21));
		this.fieldPanel.add(this.nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 20, 6));
		this.fieldPanel.add(this.addressField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 9, 0, 16), 100, 2));
		this.fieldPanel.add(this.nameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 9, 10, 16), 100, 0));
		this.centerPanel.add(this.optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(11, 10, 7, 15), 14, 12));
		this.mainPanel.add(this.buttonPanel, strings[69]);
		this.centerPanel.add(this.fieldPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 5, 0));
		this.optionsPanel.add(this.existingCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 5, 0, 0), 16, -6));
		this.optionsPanel.add(this.existingLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 41, 0));
		this.optionsPanel.add(this.existingCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 11, 10, 0), 40, -3));
		this.addressField.setMargin(new Insets(0, 2, 0, 5));
		this.addWindowListener(new WindowCloseListener(this));
		this.setResizable(false);
		this.pack();
		this.logger.exiting(this.getClass().getName(), strings[66]);
	}

	/**
	 * The checkbox toggles whether the combo is usable; Cancel hides the dialog.
	 */
	@SuppressWarnings("unchecked")
	private void addListeners() {
		this.logger.entering(this.getClass().getName(), strings[77]);
		this.existingCheckBox.addActionListener(new OverwriteListener(this));
		this.cancelButton.addActionListener(new CancelListener(this));
		this.logger.exiting(this.getClass().getName(), strings[77]);
	}

	/**
	 * Hides rather than disposes, so the same dialog can be shown again with its fields and
	 * choices kept.
	 */
	private void closeWindow() {
		this.logger.entering(this.getClass().getName(), strings[55]);
		this.setVisible(false);
		this.logger.exiting(this.getClass().getName(), strings[55]);
	}

	void onCancel(ActionEvent actionEvent) {
		this.closeWindow();
	}

	void onHelp(ActionEvent actionEvent) {
		this.openHelp();
	}

	/**
	 * Checks run in order and the first failure shows an error, puts focus on the faulty field and
	 * returns without contacting the network. Only when all checks pass is the SubmitTask thread
	 * started, so the event thread never waits on the socket.
	 */
	private void submit() {
		this.logger.entering(this.getClass().getName(), strings[84]);
		this.nameTaken = false;
		if (!this.validateInput()) {
			this.showMessage(FileUploadDialog.messages.getString(strings[88]), FileUploadDialog.messages.getString(strings[87]), JOptionPane.ERROR_MESSAGE);
			this.addressField.selectAll();
			this.addressField.requestFocus();
			this.logger.exiting(this.getClass().getName(), strings[84]);
			return;
		}
		String name = this.nameField.getText().trim();
		if (name.length() == 0) {
			this.nameField.setText(name = this.addressField.getText());
		}
		String address = this.addressField.getText().trim();
		// A new entry must have an unused name and an unused address. A replacement is checked
		// instead against the entry selected in the combo.
		if (!this.existingCheckBox.isSelected()) {
			if (this.isNameTaken(name)) {
				this.showMessage(FileUploadDialog.messages.getString(strings[89]), FileUploadDialog.messages.getString(strings[86]), JOptionPane.ERROR_MESSAGE);
				this.nameField.selectAll();
				this.nameField.requestFocus();
				this.nameTaken = true;
				this.logger.exiting(this.getClass().getName(), strings[84]);
				return;
			}
			if (this.isAddressTaken(address)) {
				this.showMessage(this.lookupMessage(strings[8], strings[7]), this.lookupMessage(strings[85], strings[83]), JOptionPane.ERROR_MESSAGE);
				this.addressField.selectAll();
				this.logger.exiting(this.getClass().getName(), strings[84]);
				return;
			}
		} else {
			// The combo index is also valid in choices because reloadChoices fills both in the
			// same order.
			if (!this.validateTarget(address, ((Vector)this.choices.get(this.existingCombo.getSelectedIndex())).get(0).toString())) {
				this.addressField.selectAll();
				this.logger.exiting(this.getClass().getName(), strings[84]);
				return;
			}
		}
		// Inputs are locked so a second submit cannot start while the thread runs; handleResponse
		// unlocks them.
		this.setBusy(true);
		this.setComboEnabled(false);
		this.setInputsEnabled(false);
		SubmitTask submitTask = new SubmitTask(this, address, name);
		new Thread(submitTask).start();
		this.logger.exiting(this.getClass().getName(), strings[84]);
	}

	/**
	 * Returns true only if every check passes. First, if the selected entry has a non-blank value
	 * in the queried column, the user must confirm in a warning dialog. Next, the new address must
	 * differ from the entry's key. Then it must not match any row of the first address query, and
	 * finally no row may match the address together with the key. Every rejection shows its own
	 * message. A database exception is logged and also yields false.
	 */
	boolean validateTarget(String address, String choice) {
		this.logger.entering(this.getClass().getName(), strings[106], new Object[]{address, choice});
		Vector columns = new Vector(1);
		columns.add(strings[23]);
		try {
			String sql = new StringBuffer().append(strings[22]).append(choice).append("").toString();
			Vector rows = this.database.queryRows(sql, columns);
			if (rows.size() > 0 && ((Vector)rows.get(0)).get(0).toString().trim().length() != 0) {
				Object[] options = new Object[]{this.lookupMessage(strings[30], strings[21]), this.lookupMessage(strings[33], strings[25])};
				// showOptionDialog returns the index of the pressed button, or -1 if the dialog is
				// closed, so only the first option lets validation continue.
				if (JOptionPane.showOptionDialog(this, this.lookupMessage(strings[111], strings[105]).replaceFirst(strings[0], new StringBuffer().append("").append(choice).append("").toString()), this.lookupMessage(strings[102], strings[34]), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]) != 0) {
					this.logger.exiting(this.getClass().getName(), strings[106], Boolean.FALSE);
					return false;
				}
			}
			if (choice.equals(address)) {
				this.showMessage(this.lookupMessage(strings[109], strings[101]), this.lookupMessage(strings[110], strings[100]), JOptionPane.ERROR_MESSAGE);
				this.logger.exiting(this.getClass().getName(), strings[106], Boolean.FALSE);
				return false;
			}
			// Reuses the result vector as the column list for the next query; after clear it holds
			// the single column name added here.
			rows.clear();
			rows.add(strings[37]);
			sql = new StringBuffer().append(strings[114]).append(AppUtils.escapeSql(address)).append("").toString();
			Vector matches = this.database.queryRows(sql, rows);
			if (matches.size() > 0) {
				this.showMessage(this.lookupMessage(strings[104], strings[7]), this.lookupMessage(strings[103], strings[99]), JOptionPane.ERROR_MESSAGE);
				this.logger.exiting(this.getClass().getName(), strings[106], Boolean.FALSE);
				return false;
			}
			matches.clear();
			matches.add(strings[37]);
			sql = new StringBuffer().append(strings[118]).append(AppUtils.escapeSql(address)).append(strings[108]).append(strings[112]).append(choice).append("").toString();
			matches = this.database.queryRows(sql, matches);
			if (matches.size() > 0) {
				this.showMessage(this.lookupMessage(strings[116], strings[7]), this.lookupMessage(strings[115], strings[107]), JOptionPane.ERROR_MESSAGE);
				this.logger.exiting(this.getClass().getName(), strings[106], Boolean.FALSE);
				return false;
			}
		}
		catch (Exception e) {
			this.logError(new StringBuffer().append(strings[117]).append(address).append(strings[113]).append(e.getMessage()).toString());
			this.logger.exiting(this.getClass().getName(), strings[106], Boolean.FALSE);
			return false;
		}
		this.logger.exiting(this.getClass().getName(), strings[106], Boolean.TRUE);
		return true;
	}

	boolean confirmOverwrite(String name, String choice) {
		this.logger.entering(this.getClass().getName(), strings[31], new Object[]{name, choice});
		Vector columns = new Vector(1);
		columns.add(strings[23]);
		try {
			String sql = new StringBuffer().append(strings[22]).append(choice).append("").toString();
			Vector rows = this.database.queryRows(sql, columns);
			if (rows.size() > 0 && ((Vector)rows.get(0)).get(0).toString().trim().length() != 0) {
				Object[] options = new Object[]{this.lookupMessage(strings[30], strings[21]), this.lookupMessage(strings[33], strings[25])};
				if (JOptionPane.showOptionDialog(this, this.lookupMessage(strings[27], strings[29]).replaceFirst(strings[0], new StringBuffer().append("").append(choice).append("").toString()), this.lookupMessage(strings[28], strings[34]), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]) != 0) {
					this.logger.exiting(this.getClass().getName(), strings[31], Boolean.TRUE);
					return true;
				}
				this.logger.exiting(this.getClass().getName(), strings[31]);
				return this.database.executeUpdate(new StringBuffer().append(strings[24]).append(choice).append("").toString());
			}
		}
		catch (Exception e) {
			this.logError(new StringBuffer().append(strings[26]).append(name).append(strings[32]).append(e.getMessage()).toString());
			this.logger.exiting(this.getClass().getName(), strings[31], Boolean.FALSE);
			return false;
		}
		this.logger.exiting(this.getClass().getName(), strings[31], Boolean.TRUE);
		return true;
	}

	/**
	 * Called by SubmitTask with the raw reply, or with null when no node answered. Inputs are
	 * unlocked first, so every return path leaves the form usable. Each of three cases shows an
	 * error and stores nothing: a null reply, a status code of 20 on a new entry, and a reply with
	 * no status on a replacement. Otherwise a new entry is written by sendEntries, or the selected
	 * entry's address is changed by updateEntry.
	 */
	void handleResponse(byte[] response, String address, String name) {
		int flag = AppFlags.mode;
		this.logger.entering(this.getClass().getName(), strings[10], new Object[]{address, name});
		this.setInputsEnabled(true);
		this.setBusy(false);
		if (response == null) {
			String template = this.lookupMessage(strings[13], strings[12]);
			this.showMessage(this.lookupMessage(strings[8], strings[7]), template.replaceFirst(strings[0], new StringBuffer().append(strings[1]).append(address).append(strings[4]).toString()), JOptionPane.ERROR_MESSAGE);
			this.addressField.selectAll();
			this.nameTaken = false;
			this.setBusy(false);
			this.setComboEnabled(this.existingCheckBox.isSelected());
			if (!this.nameTaken) {
				this.addressField.requestFocusInWindow();
			}
			this.logger.exiting(this.getClass().getName(), strings[10]);
			return;
		}
		ServerResponse serverResponse = new ServerResponse(response);
		// The status test applies only when adding; a replacement with the same status goes on to
		// storage.
		if (serverResponse.hasStatus() && ServerResponse.statusCode(serverResponse.getStatus()) == 20 && !this.existingCheckBox.isSelected()) {
			String template = this.lookupMessage(strings[9], strings[5]);
			this.showMessage(this.lookupMessage(strings[3], strings[7]), template.replaceFirst(strings[0], new StringBuffer().append(strings[1]).append(address).append(strings[4]).toString()), JOptionPane.ERROR_MESSAGE);
			this.addressField.selectAll();
			this.nameTaken = false;
			this.setBusy(false);
			this.setComboEnabled(this.existingCheckBox.isSelected());
			if (!this.nameTaken) {
				this.addressField.requestFocusInWindow();
			}
			this.logger.exiting(this.getClass().getName(), strings[10]);
			return;
		}
		// Rows are read before the replacement check so they are ready for sendEntries.
		Vector rows = serverResponse.getRows();
		if (!serverResponse.hasStatus() && this.existingCheckBox.isSelected()) {
			String template = this.lookupMessage(strings[11], strings[5]);
			this.showMessage(this.lookupMessage(strings[2], strings[7]), template.replaceFirst(strings[0], new StringBuffer().append(strings[1]).append(address).append(strings[4]).toString()), JOptionPane.ERROR_MESSAGE);
			this.addressField.selectAll();
			this.nameTaken = false;
			this.setBusy(false);
			this.setComboEnabled(this.existingCheckBox.isSelected());
			if (!this.nameTaken) {
				this.addressField.requestFocusInWindow();
			}
			this.logger.exiting(this.getClass().getName(), strings[10]);
			return;
		}
		// Each returned row is written to the log at FINEST level only.
		for (int i = 0; i < rows.size(); ++i) {
			this.logger.finest(new StringBuffer().append(strings[6]).append(rows.get(i)).toString());
			if (flag != 0) {
				break;
			}
		}
		if (!this.existingCheckBox.isSelected()) {
			this.sendEntries(rows, address, name);
			if (flag != 0) {
				this.updateEntry(((Vector)this.choices.get(this.existingCombo.getSelectedIndex())).get(0).toString(), address);
			}
		} else {
			this.updateEntry(((Vector)this.choices.get(this.existingCombo.getSelectedIndex())).get(0).toString(), address);
		}
		// Clears the form and unticks the checkbox, ready for the next node.
		this.addressField.setText("");
		this.nameField.setText("");
		this.existingCheckBox.setSelected(false);
		this.logger.exiting(this.getClass().getName(), strings[10]);
	}

	@SuppressWarnings("rawtypes")
	boolean isNameTaken(String newName) {
		boolean retValue = false;
		this.logger.entering(this.getClass().getName(), strings[58], newName);
		try {
			String checkSql = new StringBuffer().append(strings[57]).append(AppUtils.escapeSql(newName)).append("").toString();
			Vector headerVector = new Vector(1);
			headerVector.add(strings[35]);
			Vector matchVector = this.database.queryRows(checkSql, headerVector);
			retValue = matchVector.size() > 0;
			this.logger.exiting(this.getClass().getName(), strings[58], retValue);
			return retValue;
		}
		catch (Exception e) {
			this.logError(new StringBuffer().append(strings[56]).append(e.getMessage()).toString());
			this.logger.exiting(this.getClass().getName(), strings[58], Boolean.TRUE);
			return true;
		}
	}

	@SuppressWarnings("rawtypes")
	boolean isAddressTaken(String address) {
		boolean retValue = false;
		this.logger.entering(this.getClass().getName(), strings[96], address);
		try {
			String checkSql = new StringBuffer().append(strings[98]).append(AppUtils.escapeSql(address)).append("").toString();
			Vector headerVec = new Vector(1);
			headerVec.add(strings[35]);
			Vector matchVec = this.database.queryRows(checkSql, headerVec);
			retValue = matchVec.size() > 0;
			this.logger.exiting(this.getClass().getName(), strings[96], retValue);
			return retValue;
		}
		catch (Exception e) {
			this.logError(new StringBuffer().append(strings[97]).append(e.getMessage()).toString());
			this.logger.exiting(this.getClass().getName(), strings[96], Boolean.TRUE);
			return true;
		}
	}

	/**
	 * Builds one parameter array per reply row, with the address in slot 0 and the row's columns
	 * in slots 1 onward. For example, row [a,b,c] gives [address,a,b,c,null,null,null,null,null].
	 * A row may have at most 8 columns. Each array is paired with the same insert SQL for the
	 * prepared batch. Returns true only after commit succeeds.
	 */
	boolean sendEntries(Vector rows, String address, String name) {
		int flag = AppFlags.mode;
		this.logger.entering(this.getClass().getName(), strings[92], new Object[]{address, name});
		String insertSql = strings[95];
		Vector vStrings = new Vector(rows.size());
		Vector insertSets = new Vector(rows.size());
		for (int qryIndex = 0; qryIndex < rows.size(); ++qryIndex) {
			// Nine slots: one for the address plus up to eight columns; a longer row throws
			// ArrayIndexOutOfBoundsException here, outside the try.
			Object[] values = new Object[9];
			values[0] = address;
			Vector entryVec = (Vector)rows.get(qryIndex);
			for (int column = 0; column < entryVec.size(); ++column) {
				values[column + 1] = entryVec.get(column);
				if (flag != 0) {
					break;
				}
			}
			insertSets.add(values);
			vStrings.add(insertSql);
			if (flag != 0) {
				break;
			}
		}
		// Order matters: the name/address record is inserted and the combo reloaded first. Then
		// earlier rows for the address are run through the clear update, the new rows are
		// batch-inserted, and insertEntries adds the derived rows. commit runs last, so any
		// exception skips it and returns false.
		try {
			this.database.executeStatement(new StringBuffer().append(strings[94]).append(address).append(strings[53]).append(AppUtils.escapeSql(name)).append(strings[91]).toString());
			this.reloadChoices();
			String clearSql = new StringBuffer().append(strings[90]).append(address).append("").toString();
			this.database.executeUpdate(clearSql);
			this.database.executePreparedBatch(vStrings, insertSets);
			this.insertEntries(address);
			this.database.commit();
		}
		catch (Exception e) {
			this.logError(new StringBuffer().append(strings[93]).append(address).append(strings[52]).append(e.getMessage()).toString());
			this.logger.exiting(this.getClass().getName(), strings[92], Boolean.FALSE);
			return false;
		}
		this.logger.exiting(this.getClass().getName(), strings[92], Boolean.TRUE);
		return true;
	}

	/**
	 * Runs one statement built from the new address and the entry key. A failure is only logged;
	 * the caller gets no signal.
	 */
	private void updateEntry(String oldKey, String newAddress) {
		this.logger.entering(this.getClass().getName(), strings[19], new Object[]{oldKey, newAddress});
		try {
			this.database.executeStatement(new StringBuffer().append(strings[17]).append(newAddress).append(strings[14]).append(oldKey).append("").toString());
		}
		catch (Exception e) {
			this.logError(new StringBuffer().append(strings[18]).append(oldKey).append(strings[15]).append(newAddress).append(strings[16]).append(e.getMessage()).toString());
		}
		this.logger.exiting(this.getClass().getName(), strings[19]);
	}

	@SuppressWarnings("unchecked")
	private void insertEntries(String address) throws Exception {
		int flag = AppFlags.mode;
		this.logger.entering(this.getClass().getName(), strings[46], address);
		Vector qryVec = new Vector(2);
		qryVec.add(strings[54]);
		qryVec.add(strings[42]);
		qryVec.add(strings[43]);
		qryVec.add(strings[50]);
		qryVec.add(strings[48]);
		try {
			String sql = new StringBuffer().append(strings[51]).append(address).append("").toString();
			Vector returnVec = this.database.queryRows(sql, qryVec);
			String ipIndexAlloc = strings[47];
			String ipIndex = strings[45];
			for (int i = 0; i < returnVec.size(); ++i) {
				Vector entryVec = (Vector)returnVec.get(i);
				Vector update = new Vector(10);
				sql = new StringBuffer().append(ipIndexAlloc).append(address).append(strings[53]).append(entryVec.get(0)).append(strings[41]).append(entryVec.get(0)).append("").toString();
				update.add(sql);
				int low = Integer.parseInt(entryVec.get(1).toString());
				int high = Integer.parseInt(entryVec.get(2).toString());
				// high - low > -1 means high >= low. For example, low 3 and high 5 give three
				// statements for 3, 4 and 5; low 6 and high 5 give none.
				if (high - low > -1) {
					for (int ipIndex1 = low; ipIndex1 <= high; ) {
						// The counter is appended twice, once as-is and once post-incremented.
						// Both appends write the same value, so for 3 the statement holds 3 in
						// both places, and the increment then moves the loop on.
						sql = new StringBuffer().append(ipIndex).append(address).append(strings[41]).append(entryVec.get(0)).append("").append(ipIndex1).append(strings[49]).append(ipIndex1++).append(strings[41]).append(1).append("").toString();
						update.add(sql);
						if (flag != 0) {
							break;
						}
					}
				}
				low = Integer.parseInt(entryVec.get(3).toString());
				high = Integer.parseInt(entryVec.get(4).toString());
				if (high - low > -1) {
					for (int ipIndex2 = low; ipIndex2 <= high; ) {
						sql = new StringBuffer().append(ipIndex).append(address).append(strings[41]).append(entryVec.get(0)).append("").append(ipIndex2).append(strings[49]).append(ipIndex2++).append(strings[41]).append(0).append("").toString();
						update.add(sql);
						if (flag != 0) {
							break;
						}
					}
				}
				if (update.size() > 0) {
					this.database.executeBatch(update);
				}
				if (flag != 0) {
					break;
				}
			}
		}
		catch (Exception e) {
			this.logError(new StringBuffer().append(strings[44]).append(address).append(strings[52]).append(e.getMessage()).toString());
			throw e;
		}
		this.logger.exiting(this.getClass().getName(), strings[46]);
	}

	void onSubmit(ActionEvent actionEvent) {
		this.submit();
	}

	protected boolean validateInput() {
		int flag = AppFlags.mode;
		String address = this.addressField.getText().trim();
		if (address.length() == 0) {
			return false;
		}
		if (address.endsWith("")) {
			return false;
		}
		// Counts '.' characters in the trimmed address; any count other than three fails, so
		// "10.0.1" with two dots is rejected.
		int dots = 0;
		for (int i = 0; i < address.length(); ++i) {
			if (address.charAt(i) == '.') {
				++dots;
			}
			if (flag != 0) {
				break;
			}
		}
		if (dots != 3) {
			return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private void reloadChoices() {
		int flag = AppFlags.mode;
		this.logger.entering(this.getClass().getName(), strings[39]);
		try {
			this.choices = new Vector(1);
			this.choices.add(strings[37]);
			this.choices.add(strings[35]);
			this.choices = this.database.queryRows(strings[38], this.choices);
			this.existingCheckBox.setEnabled(this.choices.size() > 0);
			this.existingCombo.removeAllItems();
			for (int i = 0; i < this.choices.size(); ++i) {
				this.existingCombo.addItem(((Vector) this.choices.get(i)).get(1));
				if (flag != 0) {
					break;
				}
			}
		}
		catch (Exception e) {
			this.logError(new StringBuffer().append(strings[36]).append(e.getMessage()).toString());
		}
		this.logger.exiting(this.getClass().getName(), strings[39]);
	}

	/**
	 * Takes the title before the message, while JOptionPane.showMessageDialog takes the message
	 * first; callers pass the title first.
	 */
	protected void showMessage(String title, String message, int messageType) {
		JOptionPane.showMessageDialog(this, message, title, messageType);
	}

	/**
	 * Logs at INFO with a timestamp prefix, so these records are kept at the usual levels even
	 * when FINEST tracing is off.
	 */
	private void logError(String message) {
		this.logger.info(new StringBuffer().append(AppUtils.getTimestamp()).append(strings[40]).append(message).toString());
	}

	/**
	 * Returns the bundle text for key. When getString throws, such as MissingResourceException for
	 * an absent key, the failure is logged and the given fallback is returned instead.
	 */
	private String lookupMessage(String key, String fallback) {
		this.logger.entering(this.getClass().getName(), strings[59], new Object[]{key, fallback});
		String value = "";
		try {
			value = FileUploadDialog.messages.getString(key);
		}
		catch (Exception e) {
			this.logError(new StringBuffer().append(strings[60]).append(e.getMessage()).toString());
			this.logger.exiting(this.getClass().getName(), strings[61], fallback);
			return fallback;
		}
		this.logger.exiting(this.getClass().getName(), strings[61], value);
		return value;
	}

	private void setComboEnabled(boolean enabled) {
		this.existingCombo.setEnabled(enabled);
	}

	private void setBusy(boolean busy) {
		if (busy) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (AppFlags.mode == 0) return;
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * The combo is not included; callers set it separately through setComboEnabled, based on the
	 * checkbox.
	 */
	private void setInputsEnabled(boolean enabled) {
		this.addressField.setEnabled(enabled);
		this.nameField.setEnabled(enabled);
		this.existingCheckBox.setEnabled(enabled);
		this.okButton.setEnabled(enabled);
		this.cancelButton.setEnabled(enabled);
	}

	/**
	 * The help file path comes from the bundle, with a fallback. The URL is built before the
	 * existence check, but a missing file throws before the browser is called. Every failure ends
	 * in an error dialog showing the exception message.
	 */
	private void openHelp() {
		try {
			Browser.init();
			File file = new File(this.lookupMessage(strings[81], strings[78]));
			String url = file.toURL().toString();
			if (!file.exists()) {
				throw new Exception(new StringBuffer().append(strings[82]).append(file.getAbsoluteFile()).append("").toString());
			}
			Browser.displayURL(url);
		}
		catch (Exception e) {
			this.logError(new StringBuffer().append(strings[79]).append(e.getMessage()).toString());
			JOptionPane.showMessageDialog(this, e.getMessage(), messages.getString(strings[80]), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void setHelpText() {
		this.helpButton.setText(FileUploadDialog.messages.getString(strings[62]));
	}

	/**
	 * Standalone launcher. If setting the look and feel throws, JdbcDatabase is never created and
	 * the dialog runs with a null database. Because the dialog is modal, setVisible blocks here
	 * until it is hidden.
	 */
	public static void main(String[] args) {
		JdbcDatabase database = null;
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			database = new JdbcDatabase();
		}
		catch (Exception e) {
		}
		JFrame frame = new JFrame();
		FileUploadDialog fileUpload = new FileUploadDialog(frame, database);
		fileUpload.setVisible(true);
	}

	/**
	 * Static bridge that lets the listener classes reach the private closeWindow.
	 */
	static void closeDialog(FileUploadDialog fileUpload) {
		fileUpload.closeWindow();
	}

	/**
	 * Static bridge that lets OverwriteListener reach the private setComboEnabled.
	 */
	static void setComboState(FileUploadDialog fileUpload, boolean enabled) {
		fileUpload.setComboEnabled(enabled);
	}
}

/**
 * Forwards OK presses to onSubmit.
 */
class FileUploadSubmitListener implements java.awt.event.ActionListener {
	private final FileUploadDialog dialog;

	FileUploadSubmitListener(FileUploadDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onSubmit(e);
	}
}

/**
 * Forwards Help presses to onHelp.
 */
class FileUploadHelpListener implements java.awt.event.ActionListener {
	private final FileUploadDialog dialog;

	FileUploadHelpListener(FileUploadDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onHelp(e);
	}
}

/**
 * Forwards Cancel presses to onCancel.
 */
class CancelListener implements java.awt.event.ActionListener {
	private final FileUploadDialog dialog;

	CancelListener(FileUploadDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onCancel(e);
	}
}

/**
 * Keeps the combo enabled exactly while the "existing" checkbox is ticked.
 */
class OverwriteListener implements java.awt.event.ActionListener {
	private final FileUploadDialog dialog;

	OverwriteListener(FileUploadDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		FileUploadDialog.setComboState(dialog, dialog.existingCheckBox.isSelected());
	}
}

/**
 * Needed because the dialog uses DO_NOTHING_ON_CLOSE; the close box is routed here so it hides the
 * window.
 */
class WindowCloseListener extends java.awt.event.WindowAdapter {
	private final FileUploadDialog dialog;

	WindowCloseListener(FileUploadDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(java.awt.event.WindowEvent e) {
		FileUploadDialog.closeDialog(dialog);
	}
}

/** Asks the node at the address for its table (request type 1) and hands the reply, or null, to the dialog. */
class SubmitTask implements Runnable {
	static final int REGISTER = 1;
	private final FileUploadDialog dialog;
	private final String address;
	private final String name;

	SubmitTask(FileUploadDialog dialog, String address, String name) {
		this.dialog = dialog;
		this.address = address;
		this.name = name;
	}

	public void run() {
		// Starts as null so a send that throws NetworkException still reaches handleResponse,
		// which reports no answer.
		byte[] reply = null;
		try {
			// Request type, payload, a 60000 wait value and the target port all go to
			// SocketClient.send, which blocks this worker thread rather than the event thread.
			reply = new calypso.Network.Sockets.SocketClient().send(REGISTER, new ProtocolHandler().getBytes(), 60000, address, calypso.Network.Sockets.SocketClient.DEVICE_PORT);
		}
		catch (calypso.Network.NetworkException e) {
			// no node answered: the dialog says so
		}
		// Runs on this worker thread once send returns or fails, passing along the address and
		// name captured when submit started.
		dialog.handleResponse(reply, address, name);
	}
}
