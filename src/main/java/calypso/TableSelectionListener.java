/*
 * Every selection event, whether still adjusting or final, goes to SettingsPanel.noopOf for the
 * panel.
 */
package calypso;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** The assignment table's selection: the table is read-only, nothing follows from it. */
class TableSelectionListener implements ListSelectionListener {
    SettingsPanel panel;

    TableSelectionListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
	SettingsPanel.noopOf(panel);
    }
}
