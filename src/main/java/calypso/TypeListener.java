/*
 * Action listener that passes each type change to the static SettingsDialog.accessEnableOk, given
 * the listener's dialog.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** On the type combo: the change enables OK. */
class TypeListener implements ActionListener
	{
	SettingsDialog d ;

	TypeListener( SettingsDialog d )
		{
		this.d = d ;
		}

	public void actionPerformed( ActionEvent e )
		{
		SettingsDialog.accessEnableOk( d ) ;
		}
	}
