package calypso;

import java.awt.event.ActionEvent;

/** Roles tab, third button: all given roles are taken back. */
class GroupAddButtonListener extends ListMoveListener
	{
	GroupAddButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.groupList, r.roleList, true ) ;
		}
	}
