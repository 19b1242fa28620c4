package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A change of an option box: the panel is marked ready. */
class SecondBoxListener implements ActionListener {
  OptionsPanel panel;

  SecondBoxListener(OptionsPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    OptionsPanel.markReadyOf(panel);
  }
}
