/*
 * Passes every action of the default target combo to the panel's onAction with the event
 * unchanged.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The default target combo box. */
class DefaultComboListener implements ActionListener {
    SettingsPanel panel;

    DefaultComboListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	panel.onAction(e);
    }
}
