/*
 * Moves the selected entries of permList1 into permList2 through ListMoveListener.move; false is
 * passed, as by every button that moves only the selection.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Members tab, under the available list, top: the selected servers go to the members. */
class PermAddButton1Listener extends ListMoveListener
	{
	PermAddButton1Listener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.permList1, r.permList2, false ) ;
		}
	}
