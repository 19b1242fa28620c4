package calypso;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** The panel's keys: Delete removes the selected rows of the assignment table. */
class PanelKeyListener extends KeyAdapter {
    SettingsPanel panel;

    PanelKeyListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void keyPressed(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_DELETE) {
	    SettingsPanel.removeSelectedRowsOf(panel);
	}
    }
}
