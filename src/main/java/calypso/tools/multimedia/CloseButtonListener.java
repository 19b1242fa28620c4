/*
 * Action listener that marks the multimedia dialog cancelled, then disposes it.
 */
package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The dialog's button: closes it as cancelled, so the options panel reloads what is stored. */
class CloseButtonListener implements ActionListener {
  MultimediaDialog dialog;

  CloseButtonListener(MultimediaDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    // Marked before dispose, so whatever reacts to the closing dialog already sees it cancelled.
    dialog.markCancelled();
    dialog.dispose();
  }
}
