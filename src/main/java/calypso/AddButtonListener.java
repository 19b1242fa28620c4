package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The preview button: shows the chosen colours at the chosen position. */
class AddButtonListener implements ActionListener {
    SettingsPanel panel;

    AddButtonListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.showColorPreviewOf(panel);
    }
}
