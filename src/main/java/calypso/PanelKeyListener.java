/*
 * Reuses TableKeyListener unchanged, so Delete on the panel removes the selected table rows.
 */
package calypso;

/** The panel's keys: Delete removes the selected rows of the assignment table, as in the table. */
class PanelKeyListener extends TableKeyListener {

    PanelKeyListener(SettingsPanel panel) {
	super(panel);
    }
}
