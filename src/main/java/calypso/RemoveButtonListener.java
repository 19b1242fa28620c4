/*
 * Calls SettingsPanel.removeRowsOf with false. The Delete key calls removeSelectedRowsOf instead,
 * so the button and the key take different removal paths.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The remove button: removes the assignment of the chosen item to the chosen target. */
class RemoveButtonListener implements ActionListener {
    SettingsPanel panel;

    RemoveButtonListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.removeRowsOf(panel, false);
    }
}
