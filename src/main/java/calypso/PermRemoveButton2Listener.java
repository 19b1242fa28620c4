/*
 * Moves the selected entries of permList2 back into permList1, the reverse of
 * PermAddButton1Listener.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Members tab, under the members, top: the selected servers go back. */
class PermRemoveButton2Listener extends ListMoveListener
	{
	PermRemoveButton2Listener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.permList2, r.permList1, false ) ;
		}
	}
