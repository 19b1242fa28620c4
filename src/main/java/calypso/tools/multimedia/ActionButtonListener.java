package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The dialog's button: closes it as cancelled, so the options panel reloads what is stored. */
class ActionButtonListener implements ActionListener {
  MultimediaDialog dialog;

  ActionButtonListener(MultimediaDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.markCancelled();
    dialog.dispose();
  }
}
