/*
 * After each change of the second combo, calls SettingsPanel.syncCombosOf with false, so the first
 * combo is rebuilt without the colour now chosen.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The second colour combo box: the first one no longer offers its choice. */
class RightComboListener implements ActionListener {
    SettingsPanel panel;

    RightComboListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.syncCombosOf(panel, false);
    }
}
