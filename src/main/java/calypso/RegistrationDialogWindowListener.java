/*
 * Swing sends windowOpened only when the dialog is first shown, so the opening statements run once
 * per dialog. Closing from the title bar goes through r.close(true), the same path that Cancel
 * takes.
 */
package calypso;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** The account dialog's window: on opening runs the first-notice statements, on closing closes as Cancel does. */
class RegistrationDialogWindowListener extends WindowAdapter
	{
	RegistrationDialog r ;

	RegistrationDialogWindowListener( RegistrationDialog r )
		{
		this.r = r ;
		}

	public void windowOpened( WindowEvent e )
		{
		RegistrationDialog.callRunOpeningStatements( r ) ;
		}

	public void windowClosing( WindowEvent e )
		{
		r.close( true ) ;
		}
	}
