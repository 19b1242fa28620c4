/*
 * Relays the cancel button's click to the registration dialog it was built with, calling close
 * with true.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel: closes the dialog; nothing is accepted. */
class CancelButtonListener implements ActionListener
	{
	RegistrationDialog r ;

	CancelButtonListener( RegistrationDialog r )
		{
		this.r = r ;
		}

	public void actionPerformed( ActionEvent e )
		{
		r.close( true ) ;
		}
	}
