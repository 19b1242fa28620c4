/*
 * Reacts only when the Delete key is pressed; every other key falls through to KeyAdapter's empty
 * methods.
 */
package calypso;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** The assignment table's keys: Delete removes the selected rows. */
class TableKeyListener extends KeyAdapter {
    SettingsPanel panel;

    TableKeyListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void keyPressed(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_DELETE) {
	    SettingsPanel.removeSelectedRowsOf(panel);
	}
    }
}
