/*
 * Action listener that calls the static MultimediaPanel.openDialogOn with the panel it was built
 * for.
 */
package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Opens the multimedia dialog. */
class OpenDialogListener implements ActionListener {
  MultimediaPanel panel;

  OpenDialogListener(MultimediaPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    // Static call on the panel class, given this listener's panel.
    MultimediaPanel.openDialogOn(panel);
  }
}
