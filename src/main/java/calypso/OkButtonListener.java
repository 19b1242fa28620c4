package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The remove button: removes the assignment of the chosen item to the chosen target. */
class OkButtonListener implements ActionListener {
    SettingsPanel panel;

    OkButtonListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.removeRowsOf(panel, false);
    }
}
