/*
 * Calls SettingsPanel.onTargetChangedOf on each change of target; TargetSelectionListener updates
 * the buttons for the same combo separately.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The target combo box: shows the item assigned to the chosen target. */
class TargetComboListener implements ActionListener {
    SettingsPanel panel;

    TargetComboListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.onTargetChangedOf(panel);
    }
}
