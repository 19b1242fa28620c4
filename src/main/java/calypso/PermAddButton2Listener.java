/*
 * Moves the selected entries of permList2 into permList3; permList3's own buttons move them on to
 * permList2 or permList1.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Members tab, under the members, bottom: the selected servers go to the permissions. */
class PermAddButton2Listener extends ListMoveListener
	{
	PermAddButton2Listener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.permList2, r.permList3, false ) ;
		}
	}
