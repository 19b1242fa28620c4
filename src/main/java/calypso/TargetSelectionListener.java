/*
 * Calls SettingsPanel.updateButtonsOf on each change of target; TargetComboListener shows the
 * assigned item separately.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The target combo box: enables the buttons for the chosen target. */
class TargetSelectionListener implements ActionListener {
    SettingsPanel panel;

    TargetSelectionListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.updateButtonsOf(panel);
    }
}
