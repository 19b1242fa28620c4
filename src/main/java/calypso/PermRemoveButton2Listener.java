package calypso;

import java.awt.event.ActionEvent;

/** Members tab, under the members, bottom: the selected servers go to the permissions. */
class PermRemoveButton2Listener extends ListMoveListener
	{
	PermRemoveButton2Listener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.permList2, r.permList3, false ) ;
		}
	}
