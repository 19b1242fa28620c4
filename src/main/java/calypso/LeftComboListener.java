/*
 * Forwards the first combo's action to SettingsPanel.syncCombosOf with true, letting the panel
 * update the second combo's choices.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The first colour combo box: the second one no longer offers its choice. */
class LeftComboListener implements ActionListener {
    SettingsPanel panel;

    LeftComboListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.syncCombosOf(panel, true);
    }
}
