/*
 * Inherits RadioAListener's action unchanged, so either button of the pair triggers the same
 * update.
 */
package calypso;

/** The first radio pair: enables or disables the other choices, as its first button does. */
class RadioBListener extends RadioAListener {

    RadioBListener(SettingsPanel panel) {
	super(panel);
    }
}
