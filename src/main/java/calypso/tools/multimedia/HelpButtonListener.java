/*
 * Action listener that calls the static MultimediaDialog.showHelpFor with the dialog it was built
 * for.
 */
package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Help: opens the multimedia help. */
class HelpButtonListener implements ActionListener {
  MultimediaDialog dialog;

  HelpButtonListener(MultimediaDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    // Static call on the dialog class, given this listener's dialog.
    MultimediaDialog.showHelpFor(dialog);
  }
}
