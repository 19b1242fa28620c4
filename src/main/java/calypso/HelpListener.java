/*
 * Relays the help click to SettingsDialog's static accessOpenHelp for the dialog given at
 * construction.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Help: opens the help file. */
class HelpListener implements ActionListener
	{
	SettingsDialog d ;

	HelpListener( SettingsDialog d )
		{
		this.d = d ;
		}

	public void actionPerformed( ActionEvent e )
		{
		SettingsDialog.accessOpenHelp( d ) ;
		}
	}
