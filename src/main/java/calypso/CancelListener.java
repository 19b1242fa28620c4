/*
 * Relays the cancel click to SettingsDialog's static accessCloseDialog for the dialog given at
 * construction.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel: drops the changes and closes the dialog. */
class CancelListener implements ActionListener
	{
	SettingsDialog d ;

	CancelListener( SettingsDialog d )
		{
		this.d = d ;
		}

	public void actionPerformed( ActionEvent e )
		{
		SettingsDialog.accessCloseDialog( d ) ;
		}
	}
