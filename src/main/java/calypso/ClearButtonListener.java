/*
 * Relays the clear button to SettingsPanel.removeRowsOf for its panel, passing true; the panel's
 * own code does the removal.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The clear button: removes all assignments. */
class ClearButtonListener implements ActionListener {
    SettingsPanel panel;

    ClearButtonListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.removeRowsOf(panel, true);
    }
}
