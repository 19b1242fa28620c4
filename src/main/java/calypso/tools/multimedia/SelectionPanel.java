/*
 * A text field and a start button for one side of the multimedia dialog. The button asks the owner
 * dialog to start operation 0 or 1, and the dialog is expected to call startAction. startAction
 * checks the value on a worker thread and hands the result back on the event dispatch thread.
 * setControlsEnabled and disableControls share the locked flag, so a panel once locked ignores
 * later requests to enable.
 */
package calypso.tools.multimedia;

import calypso.ClientInfo;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One side of the multimedia dialog, source or target: the value it works on
 * and the button that runs its operation through the dialog. The operation
 * itself belongs to the server the program talks to, which is not part of
 * this program: here it stands in as a check that a value is given, and the
 * panel reports the outcome to the dialog from its own thread.
 */
public class SelectionPanel extends JPanel {

  /** The multimedia files' switch; off. */
  public static boolean debugMode = false;

  MultimediaDialog owner;
  ClientInfo session;
  JTextField valueField = new JTextField(20);
  JButton startButton = new JButton("...");
  /**
   * Set only by disableControls and never cleared.
   */
  boolean locked = false;

  public SelectionPanel(MultimediaDialog owner, String initialValue, ClientInfo session) {
    super(new FlowLayout(FlowLayout.LEFT));
    this.owner = owner;
    this.session = session;
    valueField.setText(initialValue);
    add(valueField);
    add(startButton);
    // 0 when this panel is the owner's sourceEntry, otherwise 1, so the same code serves both
    // sides.
    startButton.addActionListener(e -> owner.startOperation(owner.sourceEntry == this ? 0 : 1));
  }

  /** Enables or disables the controls; a panel whose controls are disabled for good stays so. */
  public void setControlsEnabled(boolean enabled) {
    // enabled && !locked means a locked panel stays disabled even when true is passed.
    valueField.setEnabled(enabled && !locked);
    startButton.setEnabled(enabled && !locked);
  }

  /** Disables the controls for good. */
  public void disableControls() {
    locked = true;
    setControlsEnabled(false);
  }

  /** Runs the operation on its own thread and reports success, or failure reason 1 when no value is given. */
  public void startAction() {
    // Read here on the calling thread, since Swing components belong to the event dispatch thread,
    // not the worker.
    final String value = valueField.getText().trim();
    new Thread(() -> {
      // An empty or all-blank field fails.
      boolean ok = value.length() > 0;
      // The result goes back on the event dispatch thread, where showResult can change components.
      // The reason passed is always 1.
      SwingUtilities.invokeLater(() -> owner.showResult(ok, 1));
    }).start();
  }
}
