/*
 * Shows the wait cursor, then creates the account on the event thread and passes the true or false
 * result to close, which decides whether the dialog shuts.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Submit: creates or saves the account, and closes the dialog when that worked. */
class SubmitButtonListener implements ActionListener
	{
	RegistrationDialog r ;

	SubmitButtonListener( RegistrationDialog r )
		{
		this.r = r ;
		}

	public void actionPerformed( ActionEvent e )
		{
		RegistrationDialog.callSetWaitCursor( r, true ) ;
		r.close( RegistrationDialog.callCreateAccount( r ) ) ;
		}
	}
