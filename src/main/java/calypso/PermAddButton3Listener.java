/*
 * Moves the selected entries of permList3 into permList2, the reverse of PermAddButton2Listener's
 * move.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Members tab, under the permissions, bottom: the selected servers go to the members. */
class PermAddButton3Listener extends ListMoveListener
	{
	PermAddButton3Listener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.permList3, r.permList2, false ) ;
		}
	}
