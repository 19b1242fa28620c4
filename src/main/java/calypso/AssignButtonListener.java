/*
 * Forwards each click on the assign button to SettingsPanel's static assign helper, passing the
 * panel given at construction; the panel does all the work.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The assign button: assigns the chosen item to the chosen target (the empty item removes the assignment). */
class AssignButtonListener implements ActionListener {
    SettingsPanel panel;

    AssignButtonListener(SettingsPanel panel) {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
	SettingsPanel.assignSelectedOf(panel);
    }
}
