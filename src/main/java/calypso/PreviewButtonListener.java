/*
 * Hands each click to SettingsPanel.showColorPreviewOf for the panel given at construction; the
 * listener keeps no other state.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The preview button: shows the chosen colours at the chosen position. */
class PreviewButtonListener implements ActionListener {
    SettingsPanel panel;

    PreviewButtonListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.showColorPreviewOf(panel);
    }
}
