/*
 * Runs the dialog's field checks first; commit runs only when they pass, and the dialog hides only
 * when commit also returns true.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK: saves valid values and closes the dialog; it stays open when they are refused or not saved. */
class OkListener implements ActionListener
	{
	SettingsDialog d ;

	OkListener( SettingsDialog d )
		{
		this.d = d ;
		}

	public void actionPerformed( ActionEvent e )
		{
		if ( SettingsDialog.accessValidateFields( d ) && d.commit( ) )
			d.setVisible( false ) ;
		}
	}
