/*
 * Enables spinnerB exactly when radioC is selected, so a click on either button of the pair leaves
 * the spinner in step with radioC.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The third radio pair: the second counter is used only with its first choice. */
class RadioCListener implements ActionListener {
    SettingsPanel panel;

    RadioCListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	panel.spinnerB.setEnabled(panel.radioC.isSelected());
    }
}
