/*
 * Each toggle makes the dialog's updatePasswordFields set the password fields again from the check
 * box's current value.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The check box beside the password fields: locks or frees them. */
class SameAsPasswordListener implements ActionListener
	{
	RegistrationDialog r ;

	SameAsPasswordListener( RegistrationDialog r )
		{
		this.r = r ;
		}

	public void actionPerformed( ActionEvent e )
		{
		r.updatePasswordFields( ) ;
		}
	}
