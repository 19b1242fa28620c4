/*
 * Every click on the first pair makes SettingsPanel.updateRadioButtonsOf work out again, from the
 * panel's current state, which other choices are enabled.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The first radio pair: enables or disables the other choices. */
class RadioAListener implements ActionListener {
    SettingsPanel panel;

    RadioAListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.updateRadioButtonsOf(panel);
    }
}
