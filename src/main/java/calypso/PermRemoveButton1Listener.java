/*
 * Moves the selected entries of permList1 straight into permList3 without passing through
 * permList2; PermRemoveButton3Listener moves them back.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Members tab, under the available list, bottom: the selected servers go to the permissions. */
class PermRemoveButton1Listener extends ListMoveListener
	{
	PermRemoveButton1Listener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.permList1, r.permList3, false ) ;
		}
	}
