/*
 * Inherits RadioCListener's action, so a click here also reads radioC and disables spinnerB while
 * radioC is off.
 */
package calypso;

/** The third radio pair: the second counter is used only with its first choice, as its first button tells. */
class RadioDListener extends RadioCListener {

    RadioDListener(SettingsPanel panel) {
	super(panel);
    }
}
