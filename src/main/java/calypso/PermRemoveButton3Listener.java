/*
 * Moves the selected entries of permList3 back into permList1, the reverse of
 * PermRemoveButton1Listener.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Members tab, under the permissions, top: the selected servers go back. */
class PermRemoveButton3Listener extends ListMoveListener
	{
	PermRemoveButton3Listener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.permList3, r.permList1, false ) ;
		}
	}
