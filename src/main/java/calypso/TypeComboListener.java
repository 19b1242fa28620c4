/*
 * Action listener for the item combo box that passes each change to the panel it was built with.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The item combo box: shows the chosen item's details and enables the buttons. */
class TypeComboListener implements ActionListener {
    SettingsPanel panel;

    TypeComboListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	// The work is done by the static SettingsPanel.onTypeChangedOf, given this listener's panel.
	SettingsPanel.onTypeChangedOf(panel);
    }
}
